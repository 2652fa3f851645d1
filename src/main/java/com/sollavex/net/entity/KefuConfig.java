/*
 * Read-only holder of a single string setting, returned by getApp.
 */
package com.sollavex.net.entity;

public class KefuConfig {
    public String getApp() {
        return app;
    }

    private String app;
}
