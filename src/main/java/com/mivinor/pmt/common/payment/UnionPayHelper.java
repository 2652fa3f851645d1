/*
 * Parses a JSON payment order and launches UPPayAssistEx payment flows, then passes the outcome to
 * a PayCallback. startPay and startSEPay both get the order string from parseRequestPayment;
 * handleResult turns the "pay_result" extra of a returned Intent into success, failure or cancel.
 * fetchSEPayInfo fills the AndroidPayType singleton and reports it through the callback, so it has
 * to run before startSEPay can find a pay type. The callback is used once: handleResult and
 * notifyCallback clear it, so setCallback is needed before the next flow reports anywhere.
 */
package com.mivinor.pmt.common.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.sollavex.net.entity.bridge.AndroidPayType;
import com.sollavex.net.entity.bridge.Pay;
import com.mivinor.pmt.common.pay.wechat.PayCallback;

public class UnionPayHelper {
    private PayCallback callback;

    public void release() {

    }

    public UnionPayHelper(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * Hands the AndroidPayType singleton to the callback, then drops the callback so a later
     * wallet-info result doesn't report a second time.
     */
    private void notifyCallback() {
        if (callback != null) {
            callback.onPayTypeSelected(AndroidPayType.getInstance());
            callback = null;
        }
    }

    public void clearCallback() {
        callback = null;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void startPay(Activity activity, String payJson) {
        String data = parseRequestPayment(payJson);
        if (data == null) {
            return;
        }
        // The two middle arguments are passed as null, and the last is the fixed string "00".
        UPPayAssistEx.startPay(activity, null, null, data, "00");
    }

    public void startSEPay(Context context, String payJson) {
        String data = parseRequestPayment(payJson);
        if (data == null) {
            return;
        }

        // AndroidPayType is filled by fetchSEPayInfo. Without a pay type the launch is skipped and
        // nothing is reported.
        AndroidPayType type = AndroidPayType.getInstance();
        if (type == null ||
                TextUtils.isEmpty(type.getPayType())) {
            return;
        }

        UPPayAssistEx.startSEPay(context, null, null, data, "00", type.getPayType());
    }

    /**
     * Gson returns null for empty input, which makes both start methods return without launching.
     * Malformed JSON throws from fromJson instead.
     */
    private String parseRequestPayment(String payJson) {
        Gson gson = new Gson();
        Pay pay = gson.fromJson(payJson, Pay.class);
        if (pay == null) {
            return null;
        }
        return pay.getRequestPayment();
    }

    public void handleResult(Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        // Any other value, including a missing extra, notifies nothing, but the callback is still
        // cleared below.
        String str = data.getExtras().getString("pay_result");
        if ("success".equalsIgnoreCase(str)) {
            callback.onPaySuccess();
        } else if ("fail".equalsIgnoreCase(str)) {
            // Failure is reported with a fixed Chinese message.
            callback.onPayError("支付失败");
        } else if ("cancel".equalsIgnoreCase(str)) {
            callback.onPayCancel();
        }
        callback = null;
    }

    public void fetchSEPayInfo(Context context) {
        // The wallet query is skipped for one device brand and when no wallet is installed. Every
        // branch, including both asynchronous outcomes, ends by initialising AndroidPayType and
        // calling notifyCallback.
        if (!Build.BRAND.equalsIgnoreCase("meizu") && UPPayAssistEx.checkWalletInstalled(context)) {
            UPPayAssistEx.getSEPayInfo(context, new UPQuerySEPayInfoCallback() {
                @Override
                public void onResult(final String uppayWalletPackageName, final String securePayEnableState, final int errorCode, final Bundle bundle) {
                    AndroidPayType.init(uppayWalletPackageName, securePayEnableState);
                    notifyCallback();
                }

                @Override
                public void onError(final String extra1, final String extra2, final String errorDes, final String errorCode) {
                    AndroidPayType.init(null, null);
                    notifyCallback();
                }
            });
        } else {
            AndroidPayType.init(null, null);
            notifyCallback();
        }
    }
}
