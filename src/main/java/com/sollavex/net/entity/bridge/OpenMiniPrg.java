/*
 * Read-only pair of path and uid strings; nothing here assigns them.
 */
package com.sollavex.net.entity.bridge;

public class OpenMiniPrg {
    private String path;
    private String uid;

    public String getPath() {
        return path;
    }

    public String getUid() {
        return uid;
    }
}
