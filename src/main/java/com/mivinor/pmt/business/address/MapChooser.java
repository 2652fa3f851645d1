/*
 * Offers a list dialog of installed map apps for navigating to a point given in BD-09 coordinates,
 * then launches the one the user picks. showMapChooser converts the point to WGS-84 and GCJ-02 and
 * asks the package manager which activities handle a geo: URI. It builds two parallel lists, the
 * dialog item texts and one MapOption per row, matched by index. Clicks and dismissals are
 * reported through MapCallback and OnSelectionListener, and the shared notifyOnDismiss flag stops
 * onDismissed from firing after a map was picked. When no recognised map app is found, the dialog
 * shows only a notice row and a cancel row, and only if a web map URL can be opened.
 */
package com.mivinor.pmt.business.address;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.mivinor.pmt.common.location.CoordinateConverter;
import com.mivinor.pmt.common.widget.ListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动地图导航帮助类
 *
 */
public class MapChooser {
    private Context context;
    private ListDialog dialog;
    private MapCallback listener;
    private OnSelectionListener selectionListener;
    /**
     * Cleared once a map row is clicked, so the dismissal that follows does not also report
     * onDismissed; reset to true each time the dialog is shown.
     */
    private boolean notifyOnDismiss = true;

    public MapChooser(Context context, MapCallback listener, OnSelectionListener selectionListener) {
        this.context = context;
        this.listener = listener;
        this.selectionListener = selectionListener;
        dialog = new ListDialog(context);
        // Every dismissal, including the one forced at the start of showMapChooser, first calls
        // selectionListener.onSelected when it is set, then onDismissed unless a map row was just
        // clicked. MapChooser.this.listener is used here without a null check, so the constructor
        // needs a non-null MapCallback.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (selectionListener != null) {
                    selectionListener.onSelected();
                }
                if (notifyOnDismiss)
                    MapChooser.this.listener.onDismissed();
            }
        });
    }

    /**
     * 用户选择地图后的回调
     */
    public interface MapCallback {
        /**
         * 当用户选择了地图应用或取消时回调
         *
         * @param tag 当前选中地图的标签
         */
        void onMapChosen(String tag);

        /**
         * 当用户关闭菜单时回调
         */
        void onDismissed();

        /**
         * 当用户无法使用地图时回调
         *
         * @param msg 提示信息
         */
        void onError(String msg);
    }

    /**
     * 打开地图app前的回调
     */
    public interface OnSelectionListener {
        void onSelected();
    }

    // 地图选项
    private static class MapOption {
        /**
         * Row kinds stored in MapOption.type and dispatched on in the click switch; the values
         * only need to be distinct.
         */
        public static final int DISABLE_BUT_HAVE_GOOGLE_MAP = 4;
        public static final int GAODE = 2;
        public static final int BAIDU = 1;
        public static final int CANCEL = 3;

        /**
         * One entry per dialog row: type picks the launch branch, label is passed to onMapChosen,
         * and resolveInfo names the activity to start, left null for the notice and cancel rows.
         */
        public int type;
        public String label;
        public ResolveInfo resolveInfo;
    }

    /**
     * Rebuilds and shows the chooser for the given point, with name used as the geo query label.
     * Nothing is shown, and onError is reported instead, when neither a geo: handler from the
     * recognised packages nor a web map viewer exists.
     */
    public void showMapChooser(final double baiduLat, final double baiduLng, final String name) {
        // 百度经纬经纬度定位
        // 将百度地图经纬度转换去谷歌经纬度
        final double[] latns2 = CoordinateConverter.bd09ToWgs84(baiduLat, baiduLng);
        // 将百度经纬度转换高德经纬度
        final double[] gcj02 = CoordinateConverter.bd09ToGcj02(baiduLat, baiduLng);
        // 转换字符串经纬度
        final String baiduLatLng = latns2[0] + "," + latns2[1];
        // baiduLatLng is built from the WGS-84 result latns2 and gcjLatLng from the GCJ-02 result,
        // both as "lat,lng" text such as "39.9,116.4".
        final String gcjLatLng = gcj02[0] + "," + gcj02[1];
        // 隐藏已存在的地图控制器
        if (dialog.isShowing()) {
            // Dismissing here runs the constructor's dismiss listener with the previous
            // notifyOnDismiss value before the new rows are set.
            dialog.dismiss();
        }

        // options and items must keep the same length and order, because a click position indexes
        // options directly.
        final List<MapOption> options = new ArrayList<>();
        final List<String> items = new ArrayList<>(3);

        boolean isHaveMap = false;
        PackageManager packageManager = context.getPackageManager();
        // 定位位置信息
        final Uri geoUri = Uri.parse("geo:0,0");
        // 网页地址
        final Uri webUri = Uri.parse("http://www.example.com");

        Intent geoIntent = new Intent(Intent.ACTION_VIEW);
        geoIntent.setData(geoUri);

        final List<ResolveInfo> mapApps = packageManager.queryIntentActivities(geoIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(webUri);
        packageManager.queryIntentActivities(webIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        // 筛选已安装的地图应用
        for (ResolveInfo mapApp : mapApps) {
            // Matches on the process name, which equals the package name unless the app declares
            // its own process.
            final String packageName = mapApp.activityInfo.applicationInfo.processName;
            if ("com.baidu.BaiduMap".equals(packageName)) {
                MapOption mapOption = new MapOption();
                mapOption.type = MapOption.BAIDU;
                mapOption.resolveInfo = mapApp;
                mapOption.label = "百度地图";
                options.add(mapOption);
                items.add("使用百度地图导航");
                isHaveMap = true;
                continue;
            }

            if ("com.autonavi.minimap".equals(packageName)) {
                MapOption mapOption = new MapOption();
                // 高德地图同样通过geo协议启动
                mapOption.type = MapOption.BAIDU;
                mapOption.resolveInfo = mapApp;
                mapOption.label = "高德地图";
                options.add(mapOption);
                items.add("使用高德地图导航");
                isHaveMap = true;
            }
        }
        // 没有可以打开的地图
        if (!isHaveMap) {
            // 无法打开地图后清除
            items.clear();
            // Without a recognised app, the rows are replaced by a notice row mapped to the
            // web-map option plus a cancel row; clicking the notice calls openGoogleMap.
            options.clear();
            items.add("抱歉,你没有可以打开地图的应用!");
            // 提示项，点击后尝试打开谷歌地图
            MapOption mapOption = new MapOption();
            mapOption.type = MapOption.DISABLE_BUT_HAVE_GOOGLE_MAP;
            mapOption.resolveInfo = null;
            options.add(mapOption);
            items.add("取消");
            MapOption cancelOption = new MapOption();
            cancelOption.type = MapOption.CANCEL;
            cancelOption.resolveInfo = null;
            options.add(cancelOption);
            Intent googleMap = new Intent(Intent.ACTION_VIEW);
            googleMap.setData(Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + baiduLatLng));

            // The web map URL is resolved up front; if no activity can handle it, onError is
            // reported and the method returns before setting items or showing the dialog.
            if (googleMap.resolveActivity(context.getPackageManager()) == null) {
                if (listener != null) {
                    listener.onError("抱歉,你没有可以打开地图的应用!");
                }
                return;
            }
        } else {
            items.add("取消");
            // 取消导航
            MapOption mapOption = new MapOption();
            mapOption.type = MapOption.CANCEL;
            mapOption.resolveInfo = null;
            options.add(mapOption);
        }

        dialog.setItems(items);
        // Registered anew on each call, so the click closure sees this call's options, coordinates
        // and name.
        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MapOption option = options.get(position);
                // 点击取消
                if (option.type == MapOption.CANCEL) {
                    // Cancel reports the fixed text 取消 as the tag.
                    listener.onMapChosen("取消");
                } else {
                    // A real selection: suppress onDismissed, report the row label and notify the
                    // selection listener before launching.
                    notifyOnDismiss = false;
                    listener.onMapChosen(option.label);
                    if (selectionListener != null) {
                        selectionListener.onSelected();
                    }
                }
                switch (option.type) {
                    case MapOption.BAIDU:// 通过geo协议启动地图应用
                        Intent baiduIntent = new Intent(Intent.ACTION_VIEW);
                        baiduIntent.setData(Uri.parse("geo:" + baiduLatLng + "?q=" + Uri.encode(name)));
                        // Targets the exact resolved activity, so Android opens that app directly
                        // instead of asking which app to use.
                        baiduIntent.setClassName(option.resolveInfo.activityInfo.applicationInfo.packageName, option.resolveInfo.activityInfo.name);
                        try {
                            context.startActivity(baiduIntent);
                        } catch (Exception e) {
                            // After a failed launch, devices of the checked brand retry through
                            // that system startup-manager activity. Other devices retry the same
                            // intent. If the retry also fails, onError is reported.
                            if (Build.BRAND.contains("vivo")) {
                                baiduIntent.setComponent(new ComponentName("com.vivo.appfilter",
                                        "com.vivo.appfilter.activity.StartupManagerActivityRom30"));
                            }
                            try {
                                context.startActivity(baiduIntent);
                            } catch (Exception e2) {
                                if (listener != null) {
                                    listener.onError("抱歉,你没有可以打开地图的应用!");
                                }
                            }
                        }
                        break;
                    case MapOption.GAODE: // 高德地图
                        Intent gaodeIntent = new Intent(Intent.ACTION_VIEW);
                        gaodeIntent.setData(Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + gcjLatLng));
                        gaodeIntent.setClassName(option.resolveInfo.activityInfo.applicationInfo.packageName, option.resolveInfo.activityInfo.name);
                        context.startActivity(gaodeIntent);
                        break;
                    case MapOption.DISABLE_BUT_HAVE_GOOGLE_MAP: {// 打开谷歌地图
                        openGoogleMap(gcjLatLng);
                        break;
                    }
                    case MapOption.CANCEL: {
                        // Cancel dismisses explicitly; notifyOnDismiss is still true, so this ends
                        // in onDismissed.
                        dialog.dismiss();
                        break;
                    }

                    default:
                        // Reached only for a type not listed above, which no row built here
                        // carries.
                        throw new RuntimeException("Have you forgot the scheme type? It is important in this case."
                                + "Please check your code.");
                }

            }
        });

        dialog.setMessage("");
        // Reset before showing, so a pick from an earlier round cannot silence this dialog's
        // dismissal.
        notifyOnDismiss = true;
        dialog.show();
    }

    /**
     * Opens the web map page for the point with whatever activity handles it, or reports onError
     * when none does.
     */
    private void openGoogleMap(String gcjLatLng) {
        Intent googleMap = new Intent(Intent.ACTION_VIEW);
        googleMap.setData(Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + gcjLatLng));
        if (googleMap.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(googleMap);
        } else {
            if (listener != null) {
                listener.onError("抱歉,你没有可以打开地图的应用!");
            }
        }
    }
}
