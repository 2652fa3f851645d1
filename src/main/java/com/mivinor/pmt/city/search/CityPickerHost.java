package com.mivinor.pmt.city.search;

/**
 * Passed to the picker presenter's constructor. It declares no members, and the presenter does not
 * keep it.
 */
public interface CityPickerHost {
}
