/*
 * Starts a login from a WeChat code; destroy() ends the screen's requests.
 */
package com.mivinor.pmt.login.mvp;

public interface WeChatLoginPresenter {

    void loginByWechat(String wxCode);

    void destroy();
}
