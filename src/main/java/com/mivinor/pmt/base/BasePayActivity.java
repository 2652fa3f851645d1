/*
 * Adds payment entry points to the share base. Every pay call goes through one PayDelegate,
 * created and initialized on the first call. Activity results and destroy are forwarded to that
 * delegate only if it exists.
 */
package com.mivinor.pmt.base;

import android.content.Intent;

public class BasePayActivity extends BaseShareActivity {


    private PayDelegate payDelegate;

    /**
     * Lazily creates the delegate and initializes it once; later calls reuse the same instance.
     */
    private final PayDelegate getPayDelegate() {
        if (payDelegate == null) {
            payDelegate = new PayDelegate(this);
            payDelegate.initialize();
        }
        return payDelegate;
    }

    /**
     * Each public pay method hands payInfo and the callback to a different delegate method; the
     * callback is reported through the delegate.
     */
    public final void wxPay(String payInfo, PayCallback callback) {
        getPayDelegate().payWithTask(payInfo, callback);
    }

    public final void aliPay(String payInfo, PayCallback callback) {
        getPayDelegate().payWithStateHelper(payInfo, callback);
    }


    public final void uppay(String payInfo, PayCallback callback) {
        getPayDelegate().shareWithHelper(payInfo, callback);
    }

    public final void androidPay(String payInfo, PayCallback callback) {
        getPayDelegate().shareImage(payInfo, callback);
    }

    public final void getAndroidPayType(PayCallback callback) {
        getPayDelegate().attachCallback(callback);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no pay method was ever called, in which case there is nothing to tear down.
        if (payDelegate != null) {
            payDelegate.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (payDelegate != null) {
            payDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

}
