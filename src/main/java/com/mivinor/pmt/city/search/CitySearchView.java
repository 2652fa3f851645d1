/*
 * Receives search results, or null when cleared, and its driving presenter.
 */
package com.mivinor.pmt.city.search;

import com.sollavex.net.entity.location.CityAndDistrict;

import java.util.List;

public interface CitySearchView {
    void showSearchResults(List<CityAndDistrict> searchResults);

    void setPresenter(CitySearchPresenter presenter);
}
