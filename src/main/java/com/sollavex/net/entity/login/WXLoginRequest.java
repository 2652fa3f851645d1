/*
 * Request holding one unionid, fixed by the constructor and not read by any method here.
 */
package com.sollavex.net.entity.login;

public class WXLoginRequest {
    private String unionid;

    public WXLoginRequest(String unionid) {
        this.unionid = unionid;
    }
}
