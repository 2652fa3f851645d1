/*
 * Actions the phone-login screen calls on its presenter, ending with destroy().
 */
package com.mivinor.pmt.login.mvp;

public interface LoginPresenter {
    void sendVerificationCode(String telPhoneNumber);
    void login(String phoneNumber, String verificationCode);
    void sendVoiceCode(String telPhoneNumber);
    void destroy();
}
