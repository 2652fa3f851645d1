/*
 * Read-only holder of one boolean result, which is false unless assigned.
 */
package com.sollavex.net.entity;

public class JPushUpdateTagResult {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
