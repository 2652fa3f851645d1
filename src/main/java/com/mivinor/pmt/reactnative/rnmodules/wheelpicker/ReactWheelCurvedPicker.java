/*
 * A WheelPicker view that reports selections to React Native. The constructor fetches the UI
 * manager's event dispatcher and installs a wheel listener. That listener keeps the latest scroll
 * state for getState. On selection it maps the wheel position through the list given to
 * setValueData and dispatches a PageSelectedEvent carrying the mapped value.
 */
package com.mivinor.pmt.reactnative.rnmodules.wheelpicker;

import com.aigestudio.wheelpicker.WheelPicker;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

public class ReactWheelCurvedPicker extends WheelPicker {

    private int state;
    private final EventDispatcher eventDispatcher;
    private List<Integer> valueData;

    public ReactWheelCurvedPicker(ReactContext reactContext) {
        super(reactContext);
        eventDispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        setOnWheelChangeListener(new OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int position) {
                // Despite its name, this argument is the scroll state, which getState later
                // returns.
                state = position;
            }

            @Override
            public void onWheelSelected(int position) {
                if (valueData == null) return;
                // Maps a position to a value: with data [10, 20, 30], position 1 sends 20, while
                // position 3 is past the end and sends nothing.
                if(position<valueData.size()) {
                    eventDispatcher.dispatchEvent(new PageSelectedEvent(getId(),valueData.get(position)));
                }
            }
        });
    }

    public int getState(){
        return state;
    }

    public void setValueData(List<Integer> valueData) {
        this.valueData = valueData;
    }
}
