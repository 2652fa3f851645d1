package com.mivinor.pmt.common.pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.sollavex.net.entity.PayResult;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.StringUtil;

import com.mivinor.pmt.common.pay.wechat.PayCallback;

import app.api.PayResultApi;
import app.rest.RestApiService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import rx.Scheduler;
import rx.Subscriber;

public class CmbAlipayPresenter {

    private final static Scheduler scheduler = rx.schedulers.Schedulers.io();

    private PayCallback listener;

    static {
        rx.android.schedulers.AndroidSchedulers.mainThread();
    }

    /**
     * Returns "" when the key is absent or parsing throws, so callers test for an empty string;
     * getString turns a non-string value into text, so 123 becomes "123".
     */
    private static String getJsonString(String param, String key) {
        try {
            JSONObject nObject;
            try {
                nObject = new JSONObject(param);
                return nObject.has(key) ? nObject.getString(key) : "";
            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {

        }
        return "";
    }

    /**
     * Returns -1 when the key is absent or parsing fails; getInt also accepts numeric strings, so
     * "2" gives 2.
     */
    private static int getJsonInt(String param, String key) {
        try {
            int nResult = -1;
            JSONObject nObject;
            try {
                nObject = new JSONObject(param);
                return nObject.has(key) ? nObject.getInt(key) : nResult;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {

        }
        return -1;
    }

    public CmbAlipayPresenter(PayCallback listener) {
        new Handler();
        this.listener = listener;
    }

    public void reset() {

    }

    /**
     * Only the listener is dropped: a query in flight still finishes without reporting, and the
     * saved marker stays, so the next onResume still queries.
     */
    public void cancel() {
        listener = null;
    }

    public void setListener(PayCallback listener) {
        this.listener = listener;
    }

    public void startPay(Context context, String requestContent) {
        boolean alipayEnable = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            if (info != null) {
                alipayEnable = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // On this early return nothing is saved, so onResume will not query.
        if (!alipayEnable) {
            if (listener != null) {
                listener.onPayError("您没有安装支付宝，请先下载安装，才能使用支付宝支付");
                listener = null;
            }
            return;
        }

        String url = getJsonString(requestContent, "qrCode");
        // Both qrCode and merchantOrderNo must be non-empty; the first is opened in Alipay, and
        // the second is what the later status query uses.
        if (StringUtil.isEmpty(url)) {
            if (listener != null) {
                listener.onPayError("无法获取该订单的支付链接！请重新下单");
                listener = null;
            }
            return;
        }
        String merchantOrderNo = getJsonString(requestContent, "merchantOrderNo");
        if (StringUtil.isEmpty(merchantOrderNo)) {
            if (listener != null) {
                listener.onPayError("无法获取商户订单号！请重新下单");
                listener = null;
            }
            return;
        }

        // A missing or unreadable type is stored and later sent as -1.
        int nType = getJsonInt(requestContent, "type");


        final String KEY_APP_PAY_TAG = "AlipayCMB_APP_PAY_TAG";
        final String KEY_APP_PAY_ORDER_NO = "AlipayCMB_merchantOrderNo";
        final String KEY_APP_PAY_TYPE = "AlipayCMB_type";

        final SharedPreferences prefs = context.getSharedPreferences("AlipayCMB_PAY_SP_NAME", Context.MODE_PRIVATE);
        // The marker is written before Alipay is launched so that the onResume after the user
        // returns can see it; apply writes asynchronously, and reads through this
        // SharedPreferences instance see the new values at once.
        prefs.edit().putBoolean(KEY_APP_PAY_TAG,  true)
                .putString(KEY_APP_PAY_ORDER_NO,  merchantOrderNo)
                .putInt(KEY_APP_PAY_TYPE, nType)
                .apply();

        Uri alipayUrl = null;
        try {
            // Encoding keeps the qrCode URL's own query characters inside the url parameter; an
            // "&" in it becomes "%26".
            alipayUrl = Uri.parse("alipays://platformapi/startApp?appId=20000067&url=" + URLEncoder.encode(url,"UTF-8"));
            Intent web = new Intent(Intent.ACTION_VIEW, alipayUrl);
            context.startActivity(web);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void onResume(Context context) {
        final String KEY_APP_PAY_TAG = "AlipayCMB_APP_PAY_TAG";
        final String KEY_APP_PAY_ORDER_NO = "AlipayCMB_merchantOrderNo";
        final String KEY_APP_PAY_TYPE = "AlipayCMB_type";

        final SharedPreferences prefs = context.getSharedPreferences("AlipayCMB_PAY_SP_NAME", Context.MODE_PRIVATE);
        // Only the tag is checked, so an absent order number is still queried as "". The file is
        // cleared once the query has started, which means each return from Alipay triggers one
        // query.
        if(prefs.contains(KEY_APP_PAY_TAG))  {
            String orderNo = prefs.getString(KEY_APP_PAY_ORDER_NO, "");
            int nType = prefs.getInt(KEY_APP_PAY_TYPE, -1);
            queryPayResult(orderNo, nType);

            prefs.edit()
                    .clear()
                    .apply();
        }
    }

    public void saveToBundle(Context context, Bundle outState) {
        final String KEY_APP_PAY_TAG = "AlipayCMB_APP_PAY_TAG";
        final String KEY_APP_PAY_ORDER_NO = "AlipayCMB_merchantOrderNo";
        final String KEY_APP_PAY_TYPE = "AlipayCMB_type";
        final SharedPreferences prefs = context.getSharedPreferences("AlipayCMB_PAY_SP_NAME", Context.MODE_PRIVATE);
        // Copies the saved values into the bundle without clearing the preferences file.
        if(prefs.contains(KEY_APP_PAY_TAG))  {
            outState.putBoolean(KEY_APP_PAY_TAG,  true);
            outState.putString(KEY_APP_PAY_ORDER_NO, prefs.getString(KEY_APP_PAY_ORDER_NO, ""));
            outState.putInt(KEY_APP_PAY_TYPE, prefs.getInt(KEY_APP_PAY_TYPE, -1));
        }
    }

    public void restoreFromBundle(Bundle savedInstanceState) {
        if(savedInstanceState != null && savedInstanceState.containsKey("AlipayCMB_APP_PAY_TAG") )  {
            String orderNo = savedInstanceState.getString("AlipayCMB_merchantOrderNo", "");
            int nType = savedInstanceState.getInt("AlipayCMB_type", -1);
            // Unlike onResume, this skips the query when the order number is empty.
            if(!StringUtil.isEmpty(orderNo)) {
                queryPayResult(orderNo, nType);
            }
        }
    }

    private void queryPayResult(final String merchantOrderNo, int type) {
        if(listener != null) {
            // onPayStart fires before the network call, so the caller knows a result is pending.
            listener.onPayStart();
        }

        requestPayResult(1, merchantOrderNo, type);
    }

    private void requestPayResult(final int attempt, final String merchantOrderNo, final int type) {
        final Scheduler subscribeScheduler = scheduler;

        final PayResultApi payResultApi = RestApiService.requireInstance().createService(PayResultApi.class);

        // The request runs on the io scheduler, and its callbacks are observed on the main thread,
        // where the listener is called.
        payResultApi.getPayResult(merchantOrderNo, type)
                .subscribeOn(subscribeScheduler)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<YcfHttpResponse<PayResult>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        notifyFailure(attempt, merchantOrderNo, type);
                    }

                    @Override
                    public void onNext(YcfHttpResponse<PayResult> response) {
                        // A null response, any code other than 1000, or missing content counts as
                        // failure.
                        if (response == null || response.getCode() != 1000 || response.getContent() == null) {
                            notifyFailure(attempt, merchantOrderNo, type);
                            return;
                        }
                        final PayResult payResult = response.getContent();
                        // Only payStatus 1 means paid; every other status is reported as failure.
                        // In both outcomes onPayTimeout is called first.
                        if (payResult.getPayStatus() == 1) {
                            if (listener != null ) {
                                listener.onPayTimeout();
                                listener.onPaySuccess();
                                listener = null;
                            }
                        } else {
                            notifyFailure(attempt, merchantOrderNo, type);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    /**
     * Failure is reported as onPayTimeout followed by onPayError with an empty message, and the
     * listener is then dropped so no further outcome is delivered.
     */
    private void notifyFailure(final int attempt, final String merchantOrderNo, final int type) {
        if (listener != null) {
            listener.onPayTimeout();
            listener.onPayError("");
            listener = null;
        }
    }
}
