/*
 * Mutable holder for a single b64Value string, with no checks on its content.
 */
package com.sollavex.net.entity.bridge;

public class B64Value {
    private String b64Value;

    public String getB64Value() {
        return b64Value;
    }

    public void setB64Value(String b64Value) {
        this.b64Value = b64Value;
    }
}
