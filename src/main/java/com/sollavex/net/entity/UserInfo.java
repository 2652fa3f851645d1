/*
 * Read-only pair of an open id string and an integer user id, which is 0 unless assigned.
 */
package com.sollavex.net.entity;

public class UserInfo {
    private String openId;
    private int userId;

    public String getOpenId() {
        return openId;
    }

    public int getUserId() {
        return userId;
    }
}
