package com.sollavex.net.entity.bridge;

/**
 * Write-only answer to the page's payment: code "1" finished, "2" cancelled, "0" failed; msg stays
 * null unless set.
 */
public class SetPayResult {
    private String code;
    private String msg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
