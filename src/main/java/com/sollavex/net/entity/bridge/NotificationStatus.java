package com.sollavex.net.entity.bridge;

/**
 * Write-only; flag is "1" when notifications are enabled, "0" otherwise.
 */
public class NotificationStatus {
    private String flag;

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
