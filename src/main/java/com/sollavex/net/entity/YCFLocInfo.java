/*
 * Holds the address fields of a location lookup answer. There are no setters or constructors, so
 * the private fields can only be filled by reflection-based parsing, and any field absent from the
 * data stays null.
 */
package com.sollavex.net.entity;

/**
 * Content of getaddress: the address found for a latitude and longitude.
 */
public class YCFLocInfo {
    private String province;
    private String city;
    private String district;
    private String addrStr;
    private String cityCode;
    private String street;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getStreet() {
        return street;
    }
}
