/*
 * Wraps the single boolean outcome of an unbind call, read through result().
 */
package com.sollavex.net.entity.withdraw;

public class UnbindResult {
    private boolean result;

    public boolean result() {
        return result;
    }
}
