// Stand-in for the Alipay SDK (not served): the payment service is not available, every payment answers failed (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once, without paying, in the SDK's result shape: resultStatus "4000" (payment
     * failed; only "9000" means paid), an empty result and the reason in memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝支付服务不可用");
        return result;
    }
}
