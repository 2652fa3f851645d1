// Stand-in for the UnionPay SDK (not served): no UnionPay wallet here, and the payment plugin is a stand-in
// screen that answers unpaid, so nothing is ever paid.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

    /**
     * Opens the payment plugin's stand-in screen for request code 10; it pays nothing and answers
     * pay_result "cancel".
     */
    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        ((Activity) context).startActivityForResult(new Intent(context, UPPayPluginActivity.class), 10);
    }

    /** Same as startPay for a wallet (SE) payment. */
    public static void startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
                                  String seType) {
        startPay(context, spId, sysProvider, orderInfo, mode);
    }

    /** No UnionPay wallet is installed. */
    public static boolean checkWalletInstalled(Context context) {
        return false;
    }

    /** The wallet query fails at once: there is no wallet to ask. */
    public static void getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        if (callback != null) {
            callback.onError(null, null, "未安装银联钱包", "-1");
        }
    }
}
