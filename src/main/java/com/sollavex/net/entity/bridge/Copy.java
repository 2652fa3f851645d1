package com.sollavex.net.entity.bridge;

/**
 * Read-only; content is null when not supplied.
 */
public class Copy {
    private String content;

    public String getContent() {
        return content;
    }
}
