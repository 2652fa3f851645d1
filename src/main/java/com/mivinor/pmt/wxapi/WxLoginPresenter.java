/*
 * Contract for starting a login that reports to a WxUserInfoCallback, with destroy to release it.
 */
package com.mivinor.pmt.wxapi;

public interface WxLoginPresenter {

    void login(WxUserInfoCallback callback); 
    
    void destroy();
}
