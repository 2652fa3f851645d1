/*
 * Holds one int show value with a plain getter and setter.
 */
package com.sollavex.net.entity.bridge;

public class ShowShareBtn {
    private int show;
    public int getShow() {
        return show;
    }
    public void setShow(int show) {
        this.show = show;
    }
}
