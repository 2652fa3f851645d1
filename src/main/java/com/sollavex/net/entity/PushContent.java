/*
 * Read-only holder of a single protocol string.
 */
package com.sollavex.net.entity;

public class PushContent {
    private String protocol;

    public String getProtocol() {
        return protocol;
    }
}
