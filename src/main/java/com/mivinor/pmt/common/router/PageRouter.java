/*
 * Opens app screens by string page id instead of by class. A lazily created singleton maps each id
 * to an Activity class name, for both native screens and React Native container activities.
 * buildIntent is the shared path: it may redirect webview requests to a native page by the
 * "front/promoter/findings" rule or by targets stored in RouterPageStore, resolves short ids to
 * registered ones, fills the standard extras and sets launch flags. Every launch catches and
 * prints any exception, so an unknown id opens nothing instead of crashing.
 */
package com.mivinor.pmt.common.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.business.location.view.SelectLocationActivity;
import com.mivinor.pmt.business.login.view.LoginActivity_v2;
import com.mivinor.pmt.business.login.view.RegisterPageActivity;
import com.mivinor.pmt.business.main.view.MainActivity;
import com.mivinor.pmt.business.materiallist.discover.view.DiscoverActivity;
import com.mivinor.pmt.business.materiallist.mydynamic.MyDynamicActivity;
import com.mivinor.pmt.business.materiallist.productmaterial.ProductMaterialActivity;
import com.mivinor.pmt.business.mydynamic.view.PublishDynamicActivity;
import com.mivinor.pmt.business.poster.view.PhotoBrowserActivity;
import com.mivinor.pmt.business.poster.view.PosterActivity2;
import com.mivinor.pmt.business.promotionrecord.view.PromotionRecordActivity;
import com.mivinor.pmt.business.scan.ScanActivity;
import com.mivinor.pmt.business.settings.view.SettingsActivity;
import com.mivinor.pmt.business.withdraw.view.WithdrawActivity;
import com.mivinor.pmt.common.photopickup.view.PhotoPickupActivity_v2;
import com.mivinor.pmt.common.photopickup.view.VideoPickupActivity;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer01;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer02;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer03;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer04;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer05;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer06;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer07;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer08;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer09;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer10;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer11;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer12;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer13;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer14;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer15;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer16;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer17;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer18;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer19;
import com.mivinor.pmt.webview.GeneralWebViewActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PageRouter {

    private static PageRouter instance;
    /**
     * Page id to fully qualified class name; filled in the constructor and by registerPage.
     */
    private HashMap<String, String> pageMap;

    PageRouter() {
        Set<String> customMainTabsSet = new HashSet<>();
        pageMap = new HashMap<>();
        this.registerPage("main", MainActivity.class);
        this.registerPage("select_city", SelectLocationActivity.class);
        this.registerPage("webview", GeneralWebViewActivity.class);
        this.registerPage("withdraw", WithdrawActivity.class);
        this.registerPage("promotionRecord", PromotionRecordActivity.class);
        this.registerPage("MyDynamic", MyDynamicActivity.class);
        this.registerPage("poster", PosterActivity2.class);
        this.registerPage("settings", SettingsActivity.class);
        this.registerPage("login", LoginActivity_v2.class);
        this.registerPage("discover", DiscoverActivity.class);
        this.registerPage("register", RegisterPageActivity.class);
        this.registerPage("photo_pickup", PhotoPickupActivity_v2.class);
        this.registerPage("product_material", ProductMaterialActivity.class);
        this.registerPage("photo_browser", PhotoBrowserActivity.class);
        this.registerPage("qr_scan", ScanActivity.class);
        this.registerPage("video_pickup", VideoPickupActivity.class);
        this.registerPage("publish_material", PublishDynamicActivity.class);

        //Rn页面对应关系
        registerPage("search", RNContainer01.class);//搜索
        registerPage("OrderList", RNContainer02.class);//订单列表
        registerPage("hotel", RNContainer03.class);
        registerPage("DailyPushList", RNContainer04.class);
        registerPage("ticketProductDetial@ProductDetail", RNContainer05.class);
        registerPage("entranceTicketDetail@ProductDetail", RNContainer06.class);
        registerPage("specialDetail@ProductDetail", RNContainer07.class);
        registerPage("HotFixTest@test", RNContainer08.class);
        registerPage("LocationModuleTest@test", RNContainer09.class);
        registerPage("bombCat", RNContainer10.class);
        registerPage("fireBarrel@ProductDetail", RNContainer11.class);
        registerPage("coolBear", RNContainer12.class);
        registerPage("rollingGate", RNContainer13.class);
        registerPage("punisher", RNContainer14.class);
        registerPage("commando", RNContainer15.class);
        registerPage("finalfight", RNContainer16.class);
        registerPage("earthCap", RNContainer17.class);
        registerPage("dogFight", RNContainer18.class);
        registerPage("smartBee", RNContainer19.class);
    }

    /**
     * Created on first call and kept for the process, so the page table is built only once.
     */
    public static PageRouter getInstance() {
        if (instance == null) {
            instance = new PageRouter();
        }
        return instance;
    }

    /**
     * Exceptions from building or starting the intent, such as an unregistered id, are printed and
     * swallowed; the caller is not told that the page did not open.
     */
    private void startPageInternal(Context context, String fromPageId, String toPageId, Bundle bundle, boolean isSingle) {
        try {
            Intent intent = this.buildIntent(context, fromPageId, toPageId, bundle, isSingle);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 顺序打开一个页面（栈中可存在多个同类的Activity)
     *
     * @param context
     * @param fromPageId 来源页面id
     * @param toPageId   去向页面id
     */
    public void openPage(Context context, String fromPageId, String toPageId, Bundle bundle) {
        // Passes true, which buildIntent treats as stacking a new instance and adding only
        // NEW_TASK for non-Activity contexts.
        startPageInternal(context, fromPageId, toPageId, bundle, true);
    }

    public void openPage(Context context, String fromPageId, String toPageId) {
        openPage(context, fromPageId, toPageId, null);
    }

    /**
     * 顺序打开一个页面（返回时接收结果)
     *
     * @param activity
     * @param fromPageId 来源页面id
     * @param toPageId   去向页面id
     */
    public void openPageForResult(Activity activity, String fromPageId, String toPageId, int requestCode, Bundle bundle) {
        // Always uses the stacking mode; the result returns to the caller's onActivityResult with
        // the given requestCode.
        try {
            Intent intent = this.buildIntent(activity, fromPageId, toPageId, bundle, true);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openPageForResult(Fragment fragment, String fromPageId, String toPageId, int requestCode, Bundle bundle) {
        try {
            // The intent is built from the fragment's context but started through the fragment, so
            // the result is delivered to the fragment's onActivityResult.
            Intent intent = this.buildIntent(fragment.getContext(), fromPageId, toPageId, bundle, true);
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openPageForResult(Fragment fragment, String fromPageId, String toPageId, int requestCode) {
        openPageForResult(fragment, fromPageId, toPageId, requestCode, null);
    }

    /**
     * 返回页面并携带消息
     *
     * @param activity
     * @param fromPageId
     * @param resultCode
     * @param params     返回携带的数据
     */
    public void finishWithResult(Activity activity, String fromPageId, int resultCode, Bundle params) {
        // The result intent uses the same "fromPageId" and "params" extra names that buildIntent
        // uses.
        Intent intent = new Intent();
        intent.putExtra("fromPageId", fromPageId);
        if (params != null) {
            intent.putExtra("params", params);
        }
        activity.setResult(resultCode, intent);
        activity.finish();
        // Runs after finish(): if this activity was the root of its task, main is opened so
        // leaving it does not leave the app without a screen.
        this.finishAndGoHome(activity, fromPageId);
    }

    /**
     * Returns false only for MainActivity, which never relaunches main; other activities open main
     * only when they are the task root.
     */
    private boolean finishAndGoHome(Activity activity, String launchFromPageId) {
        if (activity instanceof MainActivity) {
            return false;
        } else {
            if (activity.isTaskRoot()) {
                openPage(activity, launchFromPageId, "main");
            }
            return true;
        }
    }

    /**
     * 关闭当前页面并顺序打开一个页面
     *
     * @param activity
     * @param fromPageId 来源页面id
     * @param toPageId   去向页面id
     */
    public void finishAndOpen(Activity activity, String fromPageId, String toPageId, Bundle bundle) {
        // finish() comes before the start, and the new page is launched with SINGLE_TOP and
        // CLEAR_TOP, so an existing instance of the target in the task is reused and the
        // activities above it are closed.
        activity.finish();
        startPageInternal(activity, fromPageId, toPageId, bundle, false);
    }

    public void finishAndOpen(Activity activity, String fromPageId, String toPageId) {
        this.finishAndOpen(activity, fromPageId, toPageId, null);
    }

    /**
     * Maps short or alternate ids to registered ones; unlisted ids pass through unchanged.
     * Example: "fireBarrel" becomes "fireBarrel@ProductDetail" (RNContainer11) and "homePage"
     * becomes "main".
     */
    private static String resolvePageAlias(String toPageId) {
        String resultId = toPageId;
        switch (toPageId) {
            case "homePage":
                resultId = "main";
                break;
            case "search_new":
                resultId = "search";
                break;
            case "HotelPage":
                resultId = "hotel";
                break;
            case "ticketProductDetial":
            case "entranceTicketDetail":
            case "specialDetail":
            case "fireBarrel":
                resultId = toPageId + '@' + "ProductDetail";
                break;
            case "HotFixTest":
            case "LocationModuleTest":
                resultId = toPageId + '@' + "test";
                break;
        }
        return resultId;
    }


    private Intent buildIntent(Context context, String fromPageId, String toPageId, Bundle bundle, boolean isMultiple) {
        // Interception applies only to webview requests with a bundle whose "cannotIntercepted"
        // flag is not true; setting that flag forces the web page to open.
        if (toPageId.equals("webview") && bundle != null && !bundle.getBoolean("cannotIntercepted", false)) {
            //圈子识别
            String toUrl = StringUtil.nullToEmpty(bundle.getString("url"));
            if (toUrl.contains("front/promoter/findings")) {
                toPageId = "discover";
            } else {
                //拦截跳转
                String toIntercept = RouterPageStore.getInstance().findRouterPageTarget(context, toUrl);
                if (!StringUtil.isEmpty(toIntercept)) {
                    // A match replaces the whole bundle with the URL's query parameters plus the
                    // url itself, so other extras the caller put in the bundle are dropped.
                    bundle = RouterPageStore.getInstance().buildBundleFromUrl(toUrl);
                    toPageId = toIntercept;
                }
            }
        }

        String resolvedPageId = resolvePageAlias(toPageId);

        // An id that is missing or mapped to an empty name ends in IllegalArgumentException, which
        // each launching method catches.
        final String targetName = this.pageMap.containsKey(resolvedPageId) ? this.pageMap.get(resolvedPageId) : "";
        if (StringUtil.isEmpty(targetName)) {
            String errorMessage = "can not resolve target class name!";
            throw new IllegalArgumentException(errorMessage);
        }

        Intent intent = new Intent();
        intent.putExtra("fromPageId", fromPageId);
        intent.putExtra("toPageId", resolvedPageId);
        // originPageId keeps the id from before alias resolution (after any interception), e.g.
        // "HotelPage" while toPageId is "hotel".
        intent.putExtra("originPageId", toPageId);
        if (bundle != null) {
            intent.putExtra("params", bundle);
        }
        intent.setClassName(context, targetName);

        // When true, a new instance is stacked, with NEW_TASK only for a non-Activity context,
        // where Android requires it. When false, SINGLE_TOP and CLEAR_TOP bring an existing
        // instance forward and close the activities above it.
        if (isMultiple) {
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }


    /**
     * Stores the class name rather than the Class; registering an existing id replaces its target.
     */
    public void registerPage(String pageId, Class clazz) {
        this.pageMap.put(pageId, clazz.getName());
    }
}
