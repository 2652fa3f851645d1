/*
 * Holds a share parameter string and an integer share type; both can be set, and neither has a
 * getter.
 */
package com.sollavex.net.entity;

public class HZShareResult {
    private String shareParam;
    private int shareType;

    public void setShareParam(String shareParam) {
        this.shareParam = shareParam;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
