/*
 * Mutable holder for one wxInstalled flag kept as a String, so callers compare text rather than a
 * boolean.
 */
package com.sollavex.net.entity.bridge;

public class SetGlobalSettings {
    private String wxInstalled;

    public String getWxInstalled() {
        return wxInstalled;
    }

    public void setWxInstalled(String wxInstalled) {
        this.wxInstalled = wxInstalled;
    }
}
