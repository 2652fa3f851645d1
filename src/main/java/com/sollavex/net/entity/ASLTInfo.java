/*
 * Read-only holder of one string value; no setter or constructor assigns it.
 */
package com.sollavex.net.entity;

public final class ASLTInfo {
    private String aslt;

    public String getASLT() {
        return aslt;
    }
}
