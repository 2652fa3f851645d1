package com.sollavex.net.entity.bridge;

/**
 * Read-only; imgUrl is null when not supplied.
 */
public class SaveImage {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
