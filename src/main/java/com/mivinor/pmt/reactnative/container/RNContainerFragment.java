/*
 * Fragment that hosts a single React Native root view. Builder calls create, and create calls init
 * to store the names and launch options. onCreate restores them from saved state if present,
 * requires both names, and builds an RNInstanceManager. onCreateView loads the app and returns
 * that manager's root view. Lifecycle callbacks forward to the manager and emit events to
 * JavaScript through AppContext, each tagged with the component name and the container UID. reload
 * swaps in new launch options on the live root view.
 */
package com.mivinor.pmt.reactnative.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.base.BaseFragment;

public class RNContainerFragment extends BaseFragment {


    /**
     * Fields default to null. A fragment built without a bundle or component name throws
     * IllegalStateException once onCreate() runs.
     */
    static class Builder {

        String bundleName = null;
        String componentName = null;
        Bundle launchOptions = null;

        public Builder setBundleName(String val) {
            bundleName = val;
            return this;
        }

        public Builder setComponentName(String val) {
            componentName = val;
            return this;
        }

        public Builder setLaunchOptions(Bundle val) {
            launchOptions = val;
            return this;
        }

        public RNContainerFragment build() {
            return RNContainerFragment.create(bundleName, componentName, launchOptions);
        }
    }

    /**
     * A public no-argument constructor lets the system recreate the fragment; in that case the
     * names come back only from savedInstanceState.
     */
    public RNContainerFragment() {
    }

    /**
     * The application must implement ReactApplication, or this cast throws. It is called from
     * onCreate while the activity is attached.
     */
    protected ReactNativeHost getReactHost() {
        return  ((ReactApplication)getActivity().getApplication()).getReactNativeHost();
    }

    private String componentName;
    private String bundleName;
    private Bundle launchOptions;

    private RNInstanceManager instanceManager;
    private ReactRootView rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This relies on onCreate having already built instanceManager. loadApp creates the root
        // view that is returned.
        instanceManager.loadApp();
        rootView = instanceManager.getReactRootView();
        return rootView;
    }

    private static RNContainerFragment create(String bundleName, String componentName, Bundle launchOptions) {
        RNContainerFragment fragment = new RNContainerFragment();
        // The values are passed through init rather than fragment arguments, so after recreation
        // they survive only through onSaveInstanceState.
        fragment.init(bundleName, componentName, launchOptions);
        return fragment;
    }

    protected final void init(String bundleName, String componentName, Bundle launchOptions) {

        this.bundleName = bundleName;
        this.componentName = componentName;
        // componentName is assigned before this call because buildLaunchOptions writes it into the
        // bundle. With the order reversed, "containerComponentName" would be stored as null.
        this.launchOptions = buildLaunchOptions(launchOptions);
    }

    private Bundle buildLaunchOptions(Bundle launchOptions) {
        if (launchOptions == null) {
            // A null input gets a fresh Bundle. Otherwise the caller's bundle is changed in place,
            // and its container keys are overwritten.
            launchOptions = new Bundle();
        }
        launchOptions.putString("containerComponentName", componentName);
        launchOptions.putString("containerUID", getUID());

        return launchOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            //页面意外销毁时恢复，必须与onSaveInstanceState保持一致

            bundleName = savedInstanceState.getString("bundleName");
            componentName = savedInstanceState.getString("componentName");
            // The bundle is passed through buildLaunchOptions again so the container keys are
            // refreshed, including the current getUID() value.
            launchOptions = buildLaunchOptions(savedInstanceState.getBundle("launchOptions"));
        }

        if (bundleName == null) {
            throw new IllegalStateException("BaseRNContainerFragment cannot loadApp if bundle name is null");
        }
        if (componentName == null) {
            throw new IllegalStateException("BaseRNContainerFragment cannot loadApp if component name is null");
        }
        // Every later lifecycle method uses this manager, so each of them depends on onCreate
        // having completed.
        instanceManager = new RNInstanceManager(getActivity(), this.getReactHost(), bundleName, componentName, launchOptions);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //必须与onCreate保持一致
        outState.putString("bundleName", bundleName);
        outState.putString("componentName", componentName);
        outState.putBundle("launchOptions", this.launchOptions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // success is true only for RESULT_OK. For example, a cancelled result with null data
        // carries just success=false and reqCode. Both pageId and fromPageId come from the
        // "fromPageId" extra, and a nested "params" bundle is converted to a JavaScript map.
        WritableMap params = buildEventMap("onNativePageResult");
        params.putBoolean("success", resultCode == Activity.RESULT_OK);
        params.putInt("reqCode", requestCode);
        if (data != null) {
            params.putString("pageId", StringUtil.nullToEmpty(data.getStringExtra("fromPageId")));
            params.putString("fromPageId", StringUtil.nullToEmpty(data.getStringExtra("fromPageId")));

            Bundle bundle = data.getBundleExtra("params");
            if (bundle != null) {
                params.putMap("params", Arguments.fromBundle(bundle));
            }
        }

        emitEvent(params);
    }

    /**
     * srcPageId and containerComponentName both carry the component name. The UID lets JavaScript
     * tell apart several containers that show the same component.
     */
    protected final WritableMap buildEventMap(String eventName) {
        WritableMap params = Arguments.createMap();
        params.putString("eventName", eventName);
        params.putString("srcPageId", getComponentName());
        params.putString("containerComponentName", getComponentName());
        params.putString("containerUID", getUID());

        return params;
    }


    /**
     * The event name is read from the map itself, so params must come from buildEventMap or
     * otherwise contain "eventName".
     */
    protected final void emitEvent(WritableMap params) {
        String eventName = params.getString("eventName");
        AppContext.getAppContext().emitRNEvent(eventName, params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is resumed before the event is emitted, so JavaScript receives onResume after
        // React has resumed.
        instanceManager.onHostResume();

        WritableMap params = buildEventMap("onResume");
        emitEvent(params);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // This fires only for show and hide transactions, not for pause and resume; hidden=true
        // emits onHide and false emits onShow.
        if (hidden) {
            WritableMap params = buildEventMap("onHide");
            emitEvent(params);
        } else {
            WritableMap params = buildEventMap("onShow");
            emitEvent(params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // When getActivity() is null, neither the call below nor the onPause event happens.
        if (getActivity() != null) {
            // AssertionError is not an Exception, so it needs its own catch. Both are printed and
            // swallowed, so the onPause event is still emitted.
            try {
                instanceManager.onHostPause();
            } catch (AssertionError e) {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            WritableMap params = buildEventMap("onPause");
            emitEvent(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instanceManager.onHostDestroy();
    }


    public final String getComponentName() {
        return componentName;
    }


    protected final Bundle getLaunchOptions() {
        return launchOptions;
    }

    /**
     * When the view does not exist yet, only the stored field changes. Otherwise setAppProperties
     * passes the new bundle to the running root view.
     */
    public void reload(Bundle launchOptions) {
        this.launchOptions = buildLaunchOptions(launchOptions);
        ReactRootView rootView = this.rootView;
        if (rootView != null) {
            rootView.setAppProperties(this.launchOptions);
        }
    }

}
