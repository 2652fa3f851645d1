/*
 * Pairs a City with one District. Both are set once and neither is checked for null.
 */
package com.sollavex.net.entity.location;

public class CityAndDistrict {
    public final City city;
    public final District district;

    public CityAndDistrict(City city, District district) {
        this.city = city;
        this.district = district;
    }
}
