/*
 * Wraps a list of City objects and returns the stored list itself, which may be null.
 */
package com.sollavex.net.entity.location;

import java.util.List;

/**
 * Description: 热门城市拉取返回
 */
public class PopularCitiesResult {
    private List<City> hotCityList;

    public List<City> getHotCityList() {
        return hotCityList;
    }
}
