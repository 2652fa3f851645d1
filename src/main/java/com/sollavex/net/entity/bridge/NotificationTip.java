package com.sollavex.net.entity.bridge;

/**
 * Read-only; title and content are null when not supplied.
 */
public class NotificationTip {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
