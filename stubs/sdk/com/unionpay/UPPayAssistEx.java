// Stand-in for the UnionPay SDK (not served): no UnionPay wallet or payment plugin here, so nothing is ever paid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    /**
     * Would open the UnionPay payment screen. No payment plugin is present, so nothing opens, no
     * pay_result comes back and the order stays unpaid.
     */
    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
    }

    /** Same as startPay for a wallet (SE) payment: nothing opens and nothing is paid. */
    public static void startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
                                  String seType) {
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
