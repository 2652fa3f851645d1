/*
 * Connects the native ReactWheelCurvedPicker to React Native. JS props flow into the picker
 * through setData and setSelectedIndex, and the picker's native selection event is mapped to the
 * JS onValueChange handler. Each data item is split into two parallel lists, values and labels,
 * that are filled in the same loop so they always have equal length. Position i in the wheel
 * therefore shows labels[i] and reports values[i].
 */
package com.mivinor.pmt.reactnative.rnmodules.wheelpicker;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JS name "WheelCurvedPicker". Props: data = [{value: int, label: string}, ...] and
 * selectedIndex; the selected value arrives in JS as onValueChange({nativeEvent: {data: value}}).
 */
public class ReactWheelCurvedPickerManager extends SimpleViewManager<ReactWheelCurvedPicker> {

    /**
     * getName returns this string, so it must match the component name that JS asks for.
     */
    public static final String REACT_CLASS = "WheelCurvedPicker";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected ReactWheelCurvedPicker createViewInstance(ThemedReactContext reactContext) {
        return new ReactWheelCurvedPicker(reactContext);
    }

    /**
     * The picker must dispatch its event under exactly this key. If either this key or the prop
     * name changes without the other, JS stops receiving selections.
     */
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // PageSelectedEvent 的事件名
        return MapBuilder.<String, Object>of("wheelCurvedPickerPageSelected",
                MapBuilder.of("registrationName", "onValueChange"));
    }

    /**
     * Labels are shown by the wheel; values are what the picker reports back for a position.
     */
    @ReactProp(name = "data")
    public void setData(ReactWheelCurvedPicker picker, ReadableArray items) {
        List<Integer> valueData = new ArrayList<>();
        List<String> labelData = new ArrayList<>();
        // A null array still pushes two empty lists to the picker, which clears it. For example,
        // [{value:3,label:"A"},{value:7,label:"B"}] gives values [3,7] and labels ["A","B"].
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ReadableMap item = items.getMap(i);
                valueData.add(item.getInt("value"));
                labelData.add(item.getString("label"));
            }
        }
        picker.setValueData(valueData);
        picker.setData(labelData);
    }

    @ReactProp(name = "selectedIndex")
    public void setSelectedIndex(ReactWheelCurvedPicker picker, int index) {
        // The index is a position in the data list, not one of the values; it is handed to the
        // picker unchanged.
        picker.setSelectedItemPosition(index);
    }
}
