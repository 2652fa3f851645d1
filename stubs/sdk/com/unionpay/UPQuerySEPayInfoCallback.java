// Stand-in for the UnionPay SDK (not served): the answer to a wallet (SE pay) query.
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {

    void onResult(String walletPackageName, String securePayEnableState, int errorCode, Bundle bundle);

    void onError(String extra1, String extra2, String errorDes, String errorCode);
}
