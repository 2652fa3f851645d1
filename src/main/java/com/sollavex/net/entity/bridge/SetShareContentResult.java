/*
 * Write-only readiness flag, false until setReady runs.
 */
package com.sollavex.net.entity.bridge;

public class SetShareContentResult {
    private boolean isReady;

    public void setReady(boolean ready) {
        isReady = ready;
    }
}
