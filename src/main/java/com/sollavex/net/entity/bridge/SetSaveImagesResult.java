package com.sollavex.net.entity.bridge;

/**
 * Write-only answer to saveImages: success is "1" or "0" as text.
 */
public class SetSaveImagesResult {
    private String success;
    private String msg;

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
