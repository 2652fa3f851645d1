/*
 * Starts WeChat payments from an encrypted order string and relays the result to a PayCallback
 * through an in-app broadcast. pay() decrypts the string, builds a PayReq, sends it through the
 * WeChat API and marks a payment as pending. sendPayResult maps a WeChat response to an
 * "action_pay_result" broadcast, and the receiver set up by register() turns the first such
 * broadcast after a pay() into one callback call. Each reported outcome clears the callback, so
 * setCallback must be called again before the next pay(). register() must run before a result
 * arrives, and unregister() releases both the receiver and the API registration.
 */
package com.mivinor.pmt.common.pay.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sollavex.utils.DesCipher;

import app.network.ResponseParser;

import org.json.JSONObject;

public final class WeChatPayHelper {
    private final IWXAPI wxApi;
    private PayCallback callback;
    /**
     * True only between a successful sendReq and the next result broadcast; broadcasts that arrive
     * while it is false are ignored.
     */
    private boolean payPending = false;

    private final Context context;

    public WeChatPayHelper(Context context, PayCallback callback) {
        this.context = context;
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        this.callback = callback;
    }

    /**
     * Clears the callback first so that a late broadcast is dropped even if unregistering then
     * fails; exceptions such as unregistering a receiver that was never registered are caught and
     * printed.
     */
    public void unregister() {
        try {
            callback = null;
            wxApi.unregisterApp();
            context.unregisterReceiver(payResultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void register() {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        payResultReceiver = new PayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pay_result");
        // On API 33 and above the receiver must declare its export state; not exported means other
        // apps cannot deliver this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(payResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(payResultReceiver, intentFilter);
        }
    }

    private PayResultReceiver payResultReceiver;

    private final class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback == null) {
                return;
            }
            // The flag is reset before dispatch, so only the first result after a pay() reaches
            // the callback.
            if (payPending) {
                payPending = false;
                String action = intent.getAction();
                if (action.equals("action_pay_result")) {
                    String payResult = intent.getStringExtra("result");
                    // "ok" maps to success and "cancel" to cancel; any other value, including
                    // "failed", is reported as an error carrying the err_msg extra.
                    if (payResult.equals("ok")) {
                        callback.onPaySuccess();
                    } else if (payResult.equals("cancel")) {
                        callback.onPayCancel();
                    } else {
                        callback.onPayError(intent.getStringExtra("err_msg"));
                    }
                    // Cleared so a repeated broadcast or a stale helper cannot notify this caller
                    // again.
                    callback = null;
                }
            }
        }
    }


    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing when no callback is set, so a pay() right after a completed payment is silently
     * skipped until setCallback is called.
     */
    public void pay(String package3des) {
        if (callback == null) {
            return;
        }

        try {
            String payInfo = DesCipher.decrypt3Des("YOUR_DES_KEY_PLACEHOLDER", "12345678", package3des);
            // Keeps only the text before the first "###" separator, so "{json}###extra" parses as
            // "{json}".
            payInfo = payInfo.split("###")[0];
            JSONObject jsonObject = new JSONObject(payInfo);
            String appid = ResponseParser.readString(jsonObject, "appid");
            String partnerid = ResponseParser.readString(jsonObject, "partnerid");
            String prepayid = ResponseParser.readString(jsonObject, "prepayid");
            String noncestr = ResponseParser.readString(jsonObject, "noncestr");
            String timestamp = ResponseParser.readString(jsonObject, "timestamp");
            String packageValue = ResponseParser.readString(jsonObject, "package");
            String sign = ResponseParser.readString(jsonObject, "sign");

            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerid;
            request.prepayId = prepayid;
            request.nonceStr = noncestr;
            request.timeStamp = timestamp;
            request.packageValue = packageValue;
            request.sign = sign;
            // If the SDK rejects the fields, nothing is sent, payPending stays false and the
            // caller gets a parameter error.
            if (request.checkArgs()) {
                wxApi.sendReq(request);
                payPending = true;
            } else {
                if (callback != null) {
                    callback.onPayError("支付参数错误！");
                    callback = null;
                }
            }
        } catch (Exception e) {
            // Any failure in decryption, splitting or JSON parsing ends here and is reported with
            // the decryption-failure message.
            e.printStackTrace();
            if (callback != null) {
                callback.onPayError("支付参数解密失败！");
                callback = null;
            }
        }
    }


    /**
     * A user-cancel code gives "cancel" and ERR_OK gives "ok"; any other code, a null response or
     * a non-pay response gives "failed". errMsg is always the same generic text, so onPayError
     * never sees the SDK's own error code.
     */
    public static void sendPayResult(Context context, BaseResp resp) {
        String result;
        String errMsg = "支付失败！未知的错误";
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = "cancel";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = "ok";
            } else {
                result = "failed";
            }
        } else {
            result = "failed";
        }
        Intent intent = new Intent("action_pay_result");
        intent.putExtra("result", result);
        intent.putExtra("err_msg", errMsg);
        context.sendBroadcast(intent);
    }
}
