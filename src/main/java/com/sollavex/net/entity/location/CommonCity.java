/*
 * A City subtype that create builds from an existing City, keeping every field and sharing its
 * district list.
 */
package com.sollavex.net.entity.location;

import android.os.Parcel;

import java.util.List;

public class CommonCity extends City {

    public CommonCity(String cityCode, String cityName, String cityNameAbbr, String latitude, String longitude, List<District> districtList) {
        super(cityCode, cityName, cityNameAbbr, latitude, longitude, districtList);
    }

    protected CommonCity(Parcel in) {
        super(in);
    }

    /**
     * Returns null for null input. The copy reads through City getters, so its pinyinArray starts
     * empty and is rebuilt on demand.
     */
    public static CommonCity create(City city) {
        if (city == null) {
            return null;
        }

        return new CommonCity(city.getCode(), city.getName(), city.getNameAbbr(), city.getLatitude(), city.getLongitude(), city.getDistrictList());
    }
}
