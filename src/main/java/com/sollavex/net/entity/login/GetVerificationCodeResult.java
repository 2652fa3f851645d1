/*
 * Wraps a send-state code from a verification code response.
 */
package com.sollavex.net.entity.login;

public class GetVerificationCodeResult {
    private int sendState;

    public int getSendState() {
        return sendState;
    }

    /**
     * Only the value 1 means success, so an unset state of 0 does not.
     */
    public boolean isSuccess() {
        return sendState == 1;
    }
}
