/*
 * Write-only request holding a phone number and two int options. Any option left unset stays 0 and
 * the phone stays null.
 */
package com.sollavex.net.entity.login;

public class GetVCodeRequest {
    private int isVoice;
    private int sendType;
    private String phone;

    public void setIsVoice(int isVoice) {
        this.isVoice = isVoice;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }
}
