/*
 * Screen side of the city picker. The presenter pushes loading and error states, the locating
 * status, the selected city and district, and the mixed list of header and province rows.
 */
package com.mivinor.pmt.city.search;

import com.sollavex.net.entity.location.CitySelectionState;
import com.sollavex.net.entity.location.LocatingState;

import java.util.List;

public interface CityPickerView {
    void showCity(String cityName, String district, boolean hasDistrict);
    void showCitySelection(CitySelectionState selection);

    void showLocating(LocatingState locatingState);

    void showToast(String toast);

    void showLoading();
    void showErrorView(String toast);
    void hideLoading();

    void showItems(List<Object> items);

    void restoreItems(List<Object> items);
}
