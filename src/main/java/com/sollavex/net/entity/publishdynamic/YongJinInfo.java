/*
 * Describes one commission value as a double price, a type string, an int appType and a hasValue
 * flag, all with plain accessors.
 */
package com.sollavex.net.entity.publishdynamic;

public class YongJinInfo {
    private int appType;
    /**
     * hasValue and price are independent, so isHasValue returns false on a new instance even after
     * setPrice(5.0).
     */
    private boolean hasValue;
    private double price;
    private String type;

    public int getAppType() {
        return appType;
    }

    public double getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public boolean isHasValue() {
        return hasValue;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }
}
