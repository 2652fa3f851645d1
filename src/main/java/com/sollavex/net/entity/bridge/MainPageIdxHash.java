package com.sollavex.net.entity.bridge;

/**
 * Read-only; {"hashValue":"1"} names the main page tab ("1", "2", "3"). Null when not supplied.
 */
public class MainPageIdxHash {
    private String hashValue;

    public String getHashValue() {
        return hashValue;
    }
}
