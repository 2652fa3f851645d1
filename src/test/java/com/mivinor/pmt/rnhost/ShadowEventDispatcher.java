package com.mivinor.pmt.rnhost;

import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** View events reach JS at once, through the fake instance's recorded RCTEventEmitter (no frame callbacks). */
@Implements(value = EventDispatcher.class, isInAndroidSdk = false)
public class ShadowEventDispatcher {
    @Implementation
    public void dispatchEvent(Event event) {
        event.dispatch(ShadowReactInstanceManager.context.getJSModule(RCTEventEmitter.class));
    }
}
