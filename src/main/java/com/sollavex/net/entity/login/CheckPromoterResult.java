/*
 * Single read-only flag, which is false unless the private field is written.
 */
package com.sollavex.net.entity.login;

public class CheckPromoterResult {
    private boolean isPromoter;

    public boolean isPromoter() {
        return isPromoter;
    }
}
