/*
 * Abstract base for React Native container activities. In onCreate it registers a private
 * broadcast receiver for a forced-update action and a mini-program response action, and splits the
 * target page id into the RN component name and bundle name that subclasses read through the
 * getters. Each onResume hands the component name to ClientInfo and logs it, with the class's
 * simple name, to CrashHandler. The receiver shows a restart dialog for forced updates, or
 * forwards the mini-program response to JavaScript as an "onMiniPrgPageResult" event. onDestroy
 * unregisters the same receiver instance that onCreate registered.
 */
package com.mivinor.pmt.reactnative.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.base.BaseBusinessActivity;
import com.mivinor.pmt.common.CrashHandler;
import com.mivinor.pmt.webview.ClientInfo;
import com.mivinor.pmt.widget.MessageDialogFragment;

/**
 * RN的javascript和native交互的入口容器
 * <br/>注意，它声明的componentName主要起一个路由的作用，在原生android应用看来它只是一个普通的activity。
 */
public abstract class BaseRNActivity extends BaseBusinessActivity {

    /**
     * Kept so that onDestroy unregisters exactly the instance registered in onCreate.
     */
    private EventReceiver receiver;
    /**
     * These three start as "" so the getters return non-null values even before onCreate has run.
     */
    private String componentName = "";
    private String bundleName = "";
    private String simpleClsName = "";

    public String getRNBundleName() {
        return bundleName;
    }

    public final String getRNComponentName() {
        return componentName;
    }

    public String getSimpleClsName() {
        return simpleClsName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_RN_FORCE_UPDATE");
        filter.addAction("ACTION_WX_MINI_PRG_RESP");

        receiver = new EventReceiver(this);
        // From Android 13 the register call takes an export flag; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out. Older releases use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        //格式为 componentName@bundleName，不含@时两者相同
        String componentName = getToPageId();
        // Examples: "Home@main" gives component "Home" and bundle "main"; "Home" gives "Home" for
        // both. "Home@" splits to the single element ["Home"], so array[1] throws, and the catch
        // sets both names to the whole string "Home@". "a@b@c" keeps only "a" and "b".
        if (componentName.contains("@")) {
            try {
                String []array = componentName.split("@");
                this.componentName = array[0];
                this.bundleName = array[1];
            } catch (Exception e) {
                this.componentName = componentName;
                this.bundleName = componentName;
            }
        } else {
            this.componentName = componentName;
            this.bundleName = componentName;
        }

        // Cached once here for the crash log written on every resume.
        this.simpleClsName = getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ClientInfo.getInstance().setNetworkType(this.componentName);

        CrashHandler handler = CrashHandler.getInstance(this);
        handler.logResume(this.simpleClsName, this.componentName);
    }

    /**
     * Static nested class that holds the activity explicitly, because it needs the support
     * fragment manager to show the dialog.
     */
    private final static class EventReceiver extends BroadcastReceiver {

        final BaseActivity activity;

        EventReceiver(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("ACTION_RN_FORCE_UPDATE".equals(action)) {

                String desc = StringUtil.nullToEmpty(intent.getStringExtra("desc"));
                // A missing "desc" extra becomes an empty message. The confirm button dismisses
                // the dialog with state loss allowed and then relaunches the whole app.
                BaseActivity.buildConfirmDlg("提示", desc, "立即重启", new MessageDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick2(MessageDialogFragment dialog, View view) {
                        dialog.dismissAllowingStateLoss();
                        com.blankj.utilcode.util.AppUtils.relaunchApp();
                    }
                }).replaceAndShow(activity.getSupportFragmentManager());
            } else if ("ACTION_WX_MINI_PRG_RESP".equals(action)) {
                // The event name is stored in the map and read back from it, so JavaScript
                // receives the same name inside the payload. rawResponseStr is the raw extra and
                // is not parsed here.
                WritableMap params = Arguments.createMap();
                params.putString("eventName", "onMiniPrgPageResult");

                String rawResponseStr = intent.getStringExtra("WX_MINI_PRG_RESP_DATA");
                params.putString("rawResponseStr", rawResponseStr);
                AppContext.getAppContext().emitRNEvent(params.getString("eventName"), params);
            }
        }
    }

}
