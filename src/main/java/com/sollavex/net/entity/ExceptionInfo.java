/*
 * A pair of strings for reporting an error: a security key that can be read and written, and an
 * error message that can only be set.
 */
package com.sollavex.net.entity;

/**
 * 上送异常信息
 */
public class ExceptionInfo {

    private String securityKey;

    public String getSecurityKey() {
        return securityKey;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    private String errorMessage;
}
