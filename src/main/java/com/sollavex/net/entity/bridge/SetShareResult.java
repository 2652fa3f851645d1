package com.sollavex.net.entity.bridge;

/**
 * Write-only answer to the page's share: code "1" shared, "2" cancelled, "0" failed; platform and
 * type are the share channel numbers as text.
 */
public class SetShareResult {
    private String code;
    private String platform;
    private String type;

    public void setCode(String code) {
        this.code = code;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setType(String type) {
        this.type = type;
    }
}
