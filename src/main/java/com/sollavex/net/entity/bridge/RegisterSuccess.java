/*
 * Mutable record of a registration outcome: a boolean openWX and four strings. registered is held
 * as text rather than a boolean, so callers must compare its string value.
 */
package com.sollavex.net.entity.bridge;

public class RegisterSuccess {
    private boolean openWX;
    private String registered;
    private String fromWeChatId;
    private String securityKey;
    /**
     * The only field here without a setter, so it reads null unless it is filled by other means.
     */
    private String registerSuccessUrl;

    public String getFromWeChatId() {
        return fromWeChatId;
    }

    public String getRegisterSuccessUrl() {
        return registerSuccessUrl;
    }

    public String getRegistered() {
        return registered;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public boolean isOpenWX() {
        return openWX;
    }

    public void setFromWeChatId(String fromWeChatId) {
        this.fromWeChatId = fromWeChatId;
    }

    public void setOpenWX(boolean openWX) {
        this.openWX = openWX;
    }

    public void setRegistered(String registered) {
        this.registered = registered;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }
}
