package com.mivinor.pmt.reactnative.container;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

class ReactInstanceListener implements ReactInstanceManager.ReactInstanceEventListener {

    @Override
    public void onReactContextInitialized(ReactContext context) {
        // The context state and thread name are read only to build this message.
        String msg = "ReactInstance onReactContextInitialized loaded:" + context.hasActiveCatalystInstance() + ",threadName:" + Thread.currentThread().getName();
    }
}
