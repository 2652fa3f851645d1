/*
 * Reports a like outcome as an int type and a boolean result, read-only.
 */
package com.sollavex.net.entity.discover;

public class GiveLikeResult {
    private int type;
    private boolean result;

    public int getType() {
        return type;
    }

    public boolean isResult() {
        return result;
    }
}
