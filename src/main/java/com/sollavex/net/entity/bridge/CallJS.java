/*
 * Generic envelope of two method-name and parameter pairs: ntMethod with ntParams of type T, and
 * jsMethod with jsParams of type U. The two type parameters let each pair carry its own parameter
 * class. Every field is a plain property with no validation, so any of them may be null.
 */
package com.sollavex.net.entity.bridge;

public class CallJS<T,U> {
    private String jsMethod;
    private String ntMethod;
    private T ntParams;
    private U jsParams;

    public String getJsMethod() {
        return jsMethod;
    }

    public U getJsParams() {
        return jsParams;
    }

    public String getNtMethod() {
        return ntMethod;
    }

    public T getNtParams() {
        return ntParams;
    }

    public void setJsMethod(String jsMethod) {
        this.jsMethod = jsMethod;
    }

    public void setJsParams(U jsParams) {
        this.jsParams = jsParams;
    }

    public void setNtMethod(String ntMethod) {
        this.ntMethod = ntMethod;
    }

    public void setNtParams(T ntParams) {
        this.ntParams = ntParams;
    }
}
