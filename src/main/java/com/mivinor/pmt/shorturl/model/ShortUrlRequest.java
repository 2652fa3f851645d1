/*
 * Holds a URL and a ready flag, which starts false.
 */
package com.mivinor.pmt.shorturl.model;

public class ShortUrlRequest {
    public String url;
    public boolean ready;

    public ShortUrlRequest(String url) {
        this.url = url;
    }
}
