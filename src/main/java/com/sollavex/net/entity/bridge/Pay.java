/*
 * Mutable holder for one requestPayment string, kept as given with no parsing or checks.
 */
package com.sollavex.net.entity.bridge;

public class Pay {
    private String requestPayment;

    public String getRequestPayment() {
        return requestPayment;
    }

    public void setRequestPayment(String requestPayment) {
        this.requestPayment = requestPayment;
    }
}
