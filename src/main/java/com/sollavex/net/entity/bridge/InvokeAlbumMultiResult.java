package com.sollavex.net.entity.bridge;

/**
 * Write-only result of the multi-image album pick; success stays false and count 0 until set.
 */
public class InvokeAlbumMultiResult {
    private boolean success;
    private int count;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
