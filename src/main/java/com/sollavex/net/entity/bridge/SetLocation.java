package com.sollavex.net.entity.bridge;

/**
 * Write-only answer to getLocation: success 1 with the stored position, 0 without one (the other
 * fields then stay 0/null).
 */
public class SetLocation {
    private int success;
    private double latitude;
    private double longitude;
    private String city;
    private String province;
    private String district;

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
