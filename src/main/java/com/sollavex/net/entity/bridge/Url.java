package com.sollavex.net.entity.bridge;

/**
 * Read-only; url is null when not supplied.
 */
public class Url {
    private String url;

    public String getUrl() {
        return url;
    }
}
