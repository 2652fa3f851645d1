/*
 * Actions the bind-phone screen calls on its presenter, ending with destroy().
 */
package com.mivinor.pmt.login.mvp;

public interface BindPhonePresenter {

    void sendVerificationCode(String telPhoneNumber);

    void bindPhone(String unionId, String phoneNumber, String verificationCode);

    void sendVoiceCode(String telPhoneNumber);

    void destroy();

}
