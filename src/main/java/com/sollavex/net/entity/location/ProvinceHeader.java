package com.sollavex.net.entity.location;

import java.util.ArrayList;
import java.util.List;

/**
 * The first row of the province list: holds the rows shown above the provinces (groups, GPS,
 * common and hot cities). getItems returns the held list itself, so callers change it in place.
 */
public class ProvinceHeader {
    private List<Object> items = new ArrayList<>();

    public List<Object> getItems() {
        return items;
    }

    public void setItems(List<Object> items) {
        this.items = items;
    }
}
