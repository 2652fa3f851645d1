/*
 * Read-only holder for one domain string, never assigned within this class.
 */
package com.sollavex.net.entity.bridge;

public class SetReffer {
    private String domain;

    public String getDomain() {
        return domain;
    }
}
