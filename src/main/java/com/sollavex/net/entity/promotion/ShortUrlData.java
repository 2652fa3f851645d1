/*
 * Carries a single shortUrl string, with a getter and no setter.
 */
package com.sollavex.net.entity.promotion;

public class ShortUrlData {

    private String shortUrl;

    public String getShortUrl() {
        return shortUrl;
    }
}
