package com.mivinor.pmt.city.search;

/**
 * Passed to the picker presenter's constructor: the page that asks the device for its location.
 */
public interface CityPickerHost {
    void requestLocationByMe();
}
