/*
 * Pairs an upload token with an image static URL string. Both have plain getters and setters, and
 * both start null.
 */
package com.sollavex.net.entity.publishdynamic;

public class TokenResult {

    private String imagStaticUrl;
    private String token;

    public String getImagStaticUrl() {
        return imagStaticUrl;
    }

    public String getToken() {
        return token;
    }

    public void setImagStaticUrl(String imagStaticUrl) {
        this.imagStaticUrl = imagStaticUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
