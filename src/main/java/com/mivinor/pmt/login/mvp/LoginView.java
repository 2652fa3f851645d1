/*
 * Callbacks the login presenter makes on its screen.
 */
package com.mivinor.pmt.login.mvp;

public interface LoginView {

    void setPresenter(LoginPresenter presenter);

    void showVerificationCodeGot();

    void showVoiceCodeCommited();

    void showLoginSuccess();
}
