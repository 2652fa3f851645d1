/*
 * Plain holder for one located position: address parts from province down to street, a whole
 * address line, a city code, two double coordinates and two texts. Each getter and setter only
 * reads or writes its field, with no checks or conversion, so a stored copy gives back exactly
 * what was put in.
 */
package com.sollavex.net.entity.bridge;

/**
 * A located position, kept with GsonStore under "SimpleBdLocation". Coordinates are 0 and the texts
 * null until set; nothing here sets vender, so it is only known when the stored JSON has it.
 */
public class SimpleBdLocation {
    private String province;
    private String city;
    private String district;
    private String street;
    /**
     * The whole address line is held apart from province, city, district and street, and nothing
     * here keeps it consistent with them.
     */
    private String addr;
    private String cityCode;
    /**
     * A double, so an unset latitude reads 0.0 and, by value alone, cannot be told from a real
     * latitude of 0.
     */
    private double latitude;
    private double longitude;
    private String vender;
    /**
     * Kept as text. Nothing here parses it or checks its format.
     */
    private String lastTime;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getVender() {
        return vender;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
