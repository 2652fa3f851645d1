/*
 * Exposes one React Native view manager, PlayerManager, and no native modules. The view is only
 * usable from JS once this package is added to the React host's package list.
 */
package com.mivinor.pmt.reactnative.rnmodules.player;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the video player view ("YKRNPlayerView").
 */
public class VideoPlayerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A fresh manager is built on every call, so no manager instance is shared between React
        // contexts.
        return Collections.<ViewManager>singletonList(new PlayerManager());
    }
}
