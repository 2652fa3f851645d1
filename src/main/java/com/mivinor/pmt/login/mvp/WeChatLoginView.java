/*
 * Outcomes of a WeChat login; two of them receive the original code.
 */
package com.mivinor.pmt.login.mvp;

public interface WeChatLoginView {

    void showLoginSuccess();

    void onBindPhoneRequired(String wxCode);

    void onUserNotRegistered(String wxCode);

}
