/*
 * Holds one picked place at three levels, city, province and district, each as a name with a code.
 * It also holds the city's short name, the coordinates and a flag for how the city was found. Each
 * accessor only reads or writes its field. Nothing fills one field from another, so a caller that
 * sets cityName must also set cityNameAbbr and the codes itself.
 */
package com.sollavex.net.entity.location;

/**
 * The chosen home city, also sent to the web page as JSON. Latitude and longitude are text.
 * Every field stays null (auto false) until set.
 */
public class SelectLocationResult {
    private String cityName;
    /**
     * Held separately from cityName. No code here derives one from the other, so the two can
     * disagree if only one is set.
     */
    private String cityNameAbbr;
    private String cityCode;
    private String provinceName;
    private String provinceCode;
    private String districtName;
    private String districtCode;
    /**
     * Text, not a number, so it keeps the digits it was given, e.g. "22.5431", exactly as they
     * came. No rounding or parsing happens here.
     */
    private String latitude;
    private String longitude;
    /**
     * A primitive, so JSON without the field and a sent false read the same.
     */
    private boolean auto;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNameAbbr() {
        return cityNameAbbr;
    }

    public void setCityNameAbbr(String cityNameAbbr) {
        this.cityNameAbbr = cityNameAbbr;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * True when the city came from automatic location rather than the user's pick.
     */
    public boolean getAuto() {
        // Uses the get prefix rather than is, so callers that look for an is-getter will not find
        // one here.
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }
}
