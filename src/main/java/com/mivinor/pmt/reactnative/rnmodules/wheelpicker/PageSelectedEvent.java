/*
 * A React Native UI event that tells one view which wheel value was picked. dispatch builds a map
 * holding the value under "data" and sends it to that view's tag under the name
 * "wheelCurvedPickerPageSelected", which is the name the JS side listens for.
 */
package com.mivinor.pmt.reactnative.rnmodules.wheelpicker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

class PageSelectedEvent extends Event<PageSelectedEvent> {

    private final int pageIndex;

    protected PageSelectedEvent(int viewTag, int pageIndex) {
        super(viewTag);
        this.pageIndex = pageIndex;
    }

    @Override
    public String getEventName() {
        return "wheelCurvedPickerPageSelected";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap event = buildEventData();
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), event);
    }

    private WritableMap buildEventData() {
        WritableMap event = Arguments.createMap();
        // Holds the value taken from the picker's value list, not the wheel position.
        event.putInt("data", pageIndex);
        return event;
    }
}
