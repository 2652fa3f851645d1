/*
 * Contract for the discovery list presenter: hooks for user and city changes, three loading entry
 * points and teardown.
 */
package com.mivinor.pmt.discover.list;

import com.sollavex.net.entity.location.City;

public interface DiscoverListPresenter {

    void onUserChanged();
    void onCityChanged(City city);

    void reload();
    void refresh();
    void loadMore();

    void onDestroy();

}
