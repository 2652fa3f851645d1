/*
 * Holds a userId and openId that can be read but not set here.
 */
package com.sollavex.net.entity.bridge;

public class WebParams {
    private String userId;
    private String openId;


    public String getOpenId() {
        return openId;
    }

    public String getUserId() {
        return userId;
    }
}
