/*
 * Read-only platform number, 0 unless it is assigned by other means.
 */
package com.sollavex.net.entity.bridge;

public class ShareWithPlatform {
    private int platform;

    public int getPlatform() {
        return platform;
    }
}
