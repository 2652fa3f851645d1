/*
 * Carries a single result string, which can be set but not read here.
 */
package com.sollavex.net.entity.bridge;

public class ShowPosterResult {
    private String result;
    public void setResult(String result) {
        this.result = result;
    }
}
