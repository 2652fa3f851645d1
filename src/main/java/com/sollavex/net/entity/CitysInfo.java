/*
 * Holds the list of cities under positionCity, with a nested City record of city and province
 * codes and names. City is Serializable and can be copied field by field with its static clone
 * helper. The outer class is not Serializable.
 */
package com.sollavex.net.entity;

import java.io.Serializable;
import java.util.List;

public class CitysInfo {

    private List<City> positionCity;

    public List<City> getPositionCity() {
        return positionCity;
    }

    @Override
    public String toString() {
        return "CitysInfo{" +
                "positionCity=" + positionCity +
                '}';
    }

    public static class City implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Package-private, so classes in this package can read and write these fields directly as
         * well as through the getters.
         */
        String cityCode;
        String cityName;
        String cityNameAbbr;
        String provinceCode;
        String provinceName;


        /**
         * Builds a new City that shares the same five String references, which is harmless because
         * String is immutable. A null argument throws NullPointerException.
         */
        public static City clone(City c) {
            City city = new City();
            city.cityCode = c.cityCode;
            city.cityName = c.cityName;
            city.cityNameAbbr = c.cityNameAbbr;
            city.provinceCode = c.provinceCode;
            city.provinceName = c.provinceName;
            return city;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCityNameAbbr() {
            return cityNameAbbr;
        }

        public String getProvinceCode() {
            return provinceCode;
        }

        public String getProvinceName() {
            return provinceName;
        }

        @Override
        public String toString() {
            // Prints only the city code and abbreviation, not the names or province fields.
            return "City{" +
                    "cityCode='" + cityCode + '\'' +
                    ", cityNameAbbr='" + cityNameAbbr + '\'' +
                    '}';
        }
    }

}
