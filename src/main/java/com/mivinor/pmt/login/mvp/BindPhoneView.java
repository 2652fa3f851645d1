/*
 * Callbacks the bind-phone presenter makes on its screen.
 */
package com.mivinor.pmt.login.mvp;

public interface BindPhoneView {

    void setPresenter( BindPhonePresenter presenter);

    void showVerificationCodeGot();

    void showVoiceCodeCommited();

    void showLoginSuccess();

}
