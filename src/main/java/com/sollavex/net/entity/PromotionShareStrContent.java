/*
 * Read-only holder of a single promotion string.
 */
package com.sollavex.net.entity;

public class PromotionShareStrContent {
    private String promotion;

    public String getPromotion() {
        return promotion;
    }
}
