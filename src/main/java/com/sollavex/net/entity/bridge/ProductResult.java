/*
 * Read-only holder for a product payload kept as a single string, left unparsed here.
 */
package com.sollavex.net.entity.bridge;

public class ProductResult {
    private String productJsonStr;

    public String getProductJsonStr() {
        return productJsonStr;
    }
}
