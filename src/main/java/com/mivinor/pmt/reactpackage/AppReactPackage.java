/*
 * Gathers the app's native modules into one React Native package, so that registering this single
 * package makes all of them callable from JS. Each module receives the React application context
 * it is created with. The package contributes no views of its own.
 */
package com.mivinor.pmt.reactpackage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.mivinor.pmt.reactnative.rnmodules.appinfo.AppInfoModule;
import com.mivinor.pmt.reactnative.rnmodules.location.LocationModule;
import com.mivinor.pmt.reactnative.rnmodules.net.RestApiModule;
import com.mivinor.pmt.reactnative.rnmodules.router.RouterModule;
import com.mivinor.pmt.reactnative.rnmodules.shareHelper.ShareHelperModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules for JS; view managers come from their own packages.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // All five modules are constructed anew each time the host builds its module list, all
        // from the same context. A new module becomes visible to JS only after it is added to this
        // list.
        return Arrays.<NativeModule>asList(
                new AppInfoModule(reactContext),
                new RestApiModule(reactContext),
                new LocationModule(reactContext),
                new RouterModule(reactContext),
                new ShareHelperModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
