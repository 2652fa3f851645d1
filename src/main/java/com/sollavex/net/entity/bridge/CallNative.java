/*
 * Single-pair form of CallJS: a method name ntMethod with parameters of type T, both plain
 * properties that may be null.
 */
package com.sollavex.net.entity.bridge;

public class CallNative<T> {
    private String ntMethod;
    private T ntParams;

    public String getNtMethod() {
        return ntMethod;
    }

    public T getNtParams() {
        return ntParams;
    }

    public void setNtMethod(String ntMethod) {
        this.ntMethod = ntMethod;
    }

    public void setNtParams(T ntParams) {
        this.ntParams = ntParams;
    }
}
