/*
 * Mutable holder for one session timestamp kept as a String, with no parsing or format check.
 */
package com.sollavex.net.entity.bridge;

public class AppSession {
    private String sessionTimestamp;
    public String getSessionTimestamp() {
        return sessionTimestamp;
    }

    public void setSessionTimestamp(String sessionTimestamp) {
        this.sessionTimestamp = sessionTimestamp;
    }
}
