/*
 * Holds an int binding flag and a QR-code string, exposed only through getters.
 */
package com.sollavex.net.entity.productdetail.result;

public class ProductRemindResult {

    private int isBind;
    private String wxQrCode;

    public int getIsBind() {
        return isBind;
    }

    public String getWxQrCode() {
        return wxQrCode;
    }
}
