/*
 * Holds a promoter's QR-code details: three int status or type codes, a promoter name and a URL,
 * readable only through getters, with unset ints left at 0.
 */
package com.sollavex.net.entity.productdetail.result;

public class PromoterQrcodeResult {

    private int openStatus;
    private String promoterName;
    private int qrcodeStatus;
    private int qrcodeType;
    private String qrcodeUrl;

    public int getOpenStatus() {
        return openStatus;
    }

    public String getPromoterName() {
        return promoterName;
    }

    public int getQrcodeStatus() {
        return qrcodeStatus;
    }

    public int getQrcodeType() {
        return qrcodeType;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }
}
