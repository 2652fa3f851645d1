/*
 * Write-only result with a success flag, a b64Value string and an int index, and no getters;
 * success stays false and index 0 until set.
 */
package com.sollavex.net.entity.bridge;

public class DecodeAlbumImgResult {
    private boolean success;
    private String b64Value;
    private int index;

    public void setB64Value(String b64Value) {
        this.b64Value = b64Value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
