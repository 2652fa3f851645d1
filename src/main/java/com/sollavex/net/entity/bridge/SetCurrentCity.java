/*
 * Read-only city selection with a city name, a province name and a short city name, none of them
 * assigned within this class.
 */
package com.sollavex.net.entity.bridge;

public class SetCurrentCity {
    private String cityName;
    private String provinceName;
    private String cityNameAbbr;

    public String getCityName() {
        return cityName;
    }

    public String getCityNameAbbr() {
        return cityNameAbbr;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
