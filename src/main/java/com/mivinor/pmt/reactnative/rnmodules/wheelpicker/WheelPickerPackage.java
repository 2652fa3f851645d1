/*
 * Exposes one React Native view manager, ReactWheelCurvedPickerManager, and no native modules. The
 * WheelCurvedPicker component exists in JS only when this package is registered with the React
 * host.
 */
package com.mivinor.pmt.reactnative.rnmodules.wheelpicker;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers the wheel picker view ("WheelCurvedPicker").
 */
public class WheelPickerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new manager is created on each call, so its state is never carried between React
        // contexts.
        return Collections.<ViewManager>singletonList(new ReactWheelCurvedPickerManager());
    }
}
