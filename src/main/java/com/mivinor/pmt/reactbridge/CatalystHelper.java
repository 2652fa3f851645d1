package com.mivinor.pmt.reactbridge;

import android.content.Context;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;

/**
 * Loads extra JS bundles into a running CatalystInstance (the base bundle is set by the builder).
 * Scripts are queued on the JS thread, so a later runApplication sees them.
 */
public final class CatalystHelper {

    private CatalystHelper() {
    }

    /**
     * The instance of the host's current ReactContext; null before the context has been created.
     */
    public static CatalystInstance getCatalystInstance(ReactNativeHost host) {
        ReactContext context = host.getReactInstanceManager().getCurrentReactContext();
        if (context == null) {
            return null;
        }
        return context.getCatalystInstance();
    }

    /**
     * 从文件加载 bundle（补丁目录）
     */
    public static void loadScriptFromFile(CatalystInstance instance, String path) {
        instance.loadScriptFromFile(path, path, false);
    }

    /**
     * 从 assets 加载 bundle
     */
    public static void loadScriptFromAsset(Context context, CatalystInstance instance, String assetName) {
        instance.loadScriptFromAssets(context.getAssets(), "assets://" + assetName, false);
    }
}
