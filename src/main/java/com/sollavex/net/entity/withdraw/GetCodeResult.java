/*
 * Read-only answer with one flag; result stays false unless supplied.
 */
package com.sollavex.net.entity.withdraw;

public class GetCodeResult {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
