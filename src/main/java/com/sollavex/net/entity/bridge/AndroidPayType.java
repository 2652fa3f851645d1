/*
 * Process-wide single holder for a pay type pair, replaced on each call to init.
 */
package com.sollavex.net.entity.bridge;

public class AndroidPayType {
    private static AndroidPayType androidPayType;
    private String payTypeName;
    private String payType;

    /**
     * Returns null until init has run at least once, so callers must check for null or call init
     * first.
     */
    public static AndroidPayType getInstance() {
        return androidPayType;
    }

    public static void init(String payName,String payType) {
        androidPayType = new AndroidPayType(payName,payType);
    }

    public String getPayType() {
        return payType;
    }

    private AndroidPayType(String payTypeName, String payType) {
        this.payTypeName = payTypeName;
        this.payType = payType;
    }
}
