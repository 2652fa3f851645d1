/*
 * ReactDelegate subclass that keeps the activity and the bundle name so that createRootView
 * returns a ReactRootViewWrap tagged with that bundle. That view loads the bundle and its
 * dependencies just before the React application runs.
 */
package com.mivinor.pmt.reactnative.container;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

/**
 * 原生android框架基于fragment加载RN的javascript页面时使用，
 * 主要产生自定义的ReactRootView
 */

public class RNInstanceManager extends ReactDelegate {

    final Activity activity;
    final String bundleName;

    public RNInstanceManager(Activity activity, ReactNativeHost host, String bundleName, String componentName, Bundle initialProperties) {
        super(activity, host, componentName, initialProperties);
        this.activity = activity;
        this.bundleName = bundleName;
    }

    @Override
    protected ReactRootView createRootView() {
        ReactRootViewWrap rootView = new ReactRootViewWrap(activity);
        rootView.setBundleName(bundleName);
        return rootView;
    }
}
