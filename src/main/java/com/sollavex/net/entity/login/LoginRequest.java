/*
 * Immutable phone and message-code pair, set only by the constructor and without getters.
 */
package com.sollavex.net.entity.login;

public class LoginRequest {
    private String phone;
    private String msgCode;

    public LoginRequest(String phone, String msgCode) {
        this.phone = phone;
        this.msgCode = msgCode;
    }
}
