/*
 * Receives the outcome of a payment attempt (success, error message, cancel, timeout) plus start
 * and pay-type notices.
 */
package com.mivinor.pmt.common.pay.wechat;

import com.sollavex.net.entity.bridge.AndroidPayType;

public interface PayCallback {
    void onPaySuccess();

    void onPayError(String errorMsg);

    void onPayStart();

    void onPayTypeSelected(AndroidPayType payType);

    void onPayCancel();

    void onPayTimeout();
}
