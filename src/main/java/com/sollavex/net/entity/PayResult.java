/*
 * Read-only holder of one integer payment status, which is 0 unless assigned.
 */
package com.sollavex.net.entity;

public class PayResult {
    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }
}
