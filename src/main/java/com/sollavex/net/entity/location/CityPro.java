/*
 * Holds a city together with its province code and name. Values are fixed by the constructor and
 * exposed through read-only getters, and toString lists every field in single quotes.
 */
package com.sollavex.net.entity.location;

public class CityPro {
    private String cityName;
    private String longitude;
    private String latitude;
    private String provinceCode;
    private String provinceName;
    private String cityNameAbbr;
    private String cityCode;

    /**
     * Arguments run latitude before longitude and province code before province name. Swapping two
     * string arguments still compiles but stores the values in the wrong fields.
     */
    public CityPro(String cityCode, String cityName, String cityNameAbbr, String latitude, String longitude, String provinceCode, String provinceName) {
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.cityNameAbbr = cityNameAbbr;
        this.longitude = longitude;
        this.latitude = latitude;
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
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

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    /**
     * A null field prints as null inside the quotes, because string concatenation turns null into
     * that text.
     */
    @Override
    public String toString() {
        return "CityPro{" +
                "cityCode='" + cityCode + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityNameAbbr='" + cityNameAbbr + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", provinceCode='" + provinceCode + '\'' +
                '}';
    }
}
