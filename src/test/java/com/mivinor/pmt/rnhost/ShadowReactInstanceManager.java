/*
 * Stands in for the instance manager: it records calls in order and serves whatever context
 * FakeCatalyst.install set. An attached root is run only if that context already exists.
 */
package com.mivinor.pmt.rnhost;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ReactRoot;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** The JS engine never starts: context creation is recorded; an attached root runs once a test context is set. */
@Implements(value = ReactInstanceManager.class, isInAndroidSdk = false)
public class ShadowReactInstanceManager {
    /**
     * Shared by every manager; set by FakeCatalyst.install and cleared by reset.
     */
    public static ReactContext context;
    public static final List<String> calls = new ArrayList<>();
    /**
     * Per instance, and set only by createReactContextInBackground, not by the recreate call.
     */
    private boolean started;

    @Implementation
    public ReactContext getCurrentReactContext() {
        return context;
    }

    @Implementation
    public void createReactContextInBackground() {
        started = true;
        calls.add("createReactContextInBackground");
    }

    @Implementation
    public void recreateReactContextInBackground() {
        calls.add("recreateReactContextInBackground");
    }

    @Implementation
    public boolean hasStartedCreatingInitialContext() {
        return started;
    }

    @Implementation
    public void attachRootView(ReactRoot root) {
        calls.add("attachRootView " + root.getJSModuleName());
        // With no context yet, the root is recorded but never run, so install must come before
        // attaching.
        if (context != null) root.runApplication();
    }

    @Implementation
    public void detachRootView(ReactRoot root) {
        calls.add("detachRootView " + root.getJSModuleName());
    }

    @Resetter
    public static void reset() {
        context = null;
        calls.clear();
    }
}
