/*
 * React instance event listener whose context-initialized callback does nothing.
 */
package com.mivinor.pmt.reactnative.container;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

class ReactInstanceListener implements ReactInstanceManager.ReactInstanceEventListener {

    @Override
    public void onReactContextInitialized(ReactContext context) {
    }
}
