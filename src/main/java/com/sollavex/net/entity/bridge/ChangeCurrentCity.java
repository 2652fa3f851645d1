/*
 * Immutable city and province value, each given as a name and a code and set once in the
 * constructor; the class has no getters or setters.
 */
package com.sollavex.net.entity.bridge;

public class ChangeCurrentCity {
    private String cityName;
    private String cityCode;
    private String provinceName;
    private String provinceCode;

    public ChangeCurrentCity(String cityName, String cityCode, String provinceName, String provinceCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;

        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
    }
}
