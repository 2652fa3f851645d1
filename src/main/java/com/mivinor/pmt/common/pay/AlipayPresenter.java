/*
 * Runs an Alipay SDK payment and reports the outcome to a PayCallback at most once. pay first
 * checks that the Alipay app package is installed. It then calls PayTask.payV2 on a new thread and
 * posts the result map as message 1 to a Handler bound to the constructing thread's Looper, which
 * turns resultStatus into success or error. The listener is cleared after each report, so reusing
 * the presenter needs setListener before the next pay.
 */
package com.mivinor.pmt.common.pay;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.sollavex.net.entity.bridge.Pay;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.common.pay.wechat.PayCallback;

import java.util.Map;

public class AlipayPresenter {

    private Handler handler;
    private PayCallback listener;

    public AlipayPresenter(PayCallback listener) {
        this.listener = listener;
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // 支付宝SDK返回的结果信息
                        if (AlipayPresenter.this.listener != null) {
                            Map<String, String> result = (Map<String, String>) msg.obj;
                            // Only resultStatus "9000" counts as success; any other status, for
                            // example "4000", goes to onPayError with the map's "result" text.
                            if (TextUtils.equals(result.get("resultStatus"), "9000")) {
                                AlipayPresenter.this.listener.onPaySuccess();
                            } else {
                                AlipayPresenter.this.listener.onPayError(result.get("result")); // 交易失败
                            }
                            // Dropping the listener makes this the only report for the payment.
                            AlipayPresenter.this.listener = null;
                        }
                        break;
                }
                return false;
            }
        });
    }

    public void reset() {

    }

    public void cancel() {
        // Messages already queued are discarded; a result posted later by a running payment thread
        // still arrives, but the listener is null, so nothing is reported.
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    public void setListener(PayCallback listener) {
        this.listener = listener;
    }

    public void pay(final BasePermissionActivity activity, final String requestContent) {
        boolean alipayEnable = false;
        try {
            // A missing package throws NameNotFoundException, which leaves alipayEnable false.
            PackageInfo info = activity.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            if (info != null) {
                alipayEnable = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (!alipayEnable) {
            activity.showMessage("您没有安装支付宝，请先下载安装，才能使用支付宝支付");
            if(listener != null) {
                listener.onPayError("您没有安装支付宝，请先下载安装，才能使用支付宝支付");
                listener = null;
            }
            return;
        }

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String,String> result = alipay.payV2(parseRequest(requestContent), true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String parseRequest(String requestContent) {
        final Gson gson = new Gson();
        // Gson returns null for null or empty input, and then a null order string reaches payV2.
        Pay pay = gson.fromJson(requestContent, Pay.class);
        if(pay != null) {
            return pay.getRequestPayment();
        } else {
            return null;
        }
    }
}
