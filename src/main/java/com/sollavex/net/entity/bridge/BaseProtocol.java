package com.sollavex.net.entity.bridge;

/**
 * Read-only; protocol is the in-app URI to open, null when not supplied.
 */
public class BaseProtocol {
    private String protocol;

    public String getProtocol() {
        return protocol;
    }
}
