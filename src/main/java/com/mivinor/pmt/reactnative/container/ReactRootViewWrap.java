package com.mivinor.pmt.reactnative.container;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.react.ReactRootView;
import com.mivinor.pmt.AppContext;

/**
 * 包装原生的ReactRootView，主要为了在应用当前ComponentName对应的bundle，
 * 并加载对应的依赖bundle
 */

public class ReactRootViewWrap extends ReactRootView {

    public ReactRootViewWrap(Context context) {
        super(context);
    }

    public ReactRootViewWrap(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ReactRootViewWrap(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    private String bundleName;
    /**
     * Must be set before runApplication() runs. RNInstanceManager sets it right after construction.
     */
    public void setBundleName(String val) {
        this.bundleName = val;
    }

    /**
     * Dependencies and this bundle are loaded before super.runApplication() runs. The host must be a
     * ReactNativeHostWrap, or the cast throws.
     */
    @Override
    public void runApplication() {
        ReactNativeHostWrap reactNativeHost = (ReactNativeHostWrap)AppContext.getAppContext().getReactNativeHost();
        reactNativeHost.loadBundleWithDeps(bundleName);

        super.runApplication();
    }
}
