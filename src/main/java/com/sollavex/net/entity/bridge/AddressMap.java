package com.sollavex.net.entity.bridge;

/**
 * Read-only. Latitude and longitude are kept as text (the caller parses them), so the page may
 * send them as numbers or strings.
 */
public class AddressMap {
    private String latitude;
    private String longitude;
    private String title;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }
}
