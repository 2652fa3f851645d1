/*
 * Write-only boolean isOpened, which stays false until setOpened runs.
 */
package com.sollavex.net.entity.bridge;

public class SetNortificationInfos {
    private boolean isOpened;

    public void setOpened(boolean opened) {
        isOpened = opened;
    }
}
