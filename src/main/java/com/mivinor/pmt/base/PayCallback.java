/*
 * Callback for a payment's chosen type, cancel, error and finish.
 */
package com.mivinor.pmt.base;

import com.sollavex.net.entity.bridge.AndroidPayType;

public interface PayCallback {
    void onPay(AndroidPayType type);
    void onCancel();
    void onError(String message);
    void onFinish();
}
