/*
 * Read-only request of a mode string and an int index; nothing here assigns either field.
 */
package com.sollavex.net.entity.bridge;

public class DecodeAlbumImg {
    private String mode;
    private int index;

    public int getIndex() {
        return index;
    }

    public String getMode() {
        return mode;
    }
}
