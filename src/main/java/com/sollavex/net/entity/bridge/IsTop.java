package com.sollavex.net.entity.bridge;

/**
 * Read-only; top stays 0 when not supplied.
 */
public class IsTop {
    private int top;

    public int getTop() {
        return top;
    }
}
