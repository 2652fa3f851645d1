// Stand-in for the UnionPay payment plugin's screen (not served): it pays nothing, and however it is
// left it answers pay_result "cancel" to the activity that started it (request code 10).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class UPPayPluginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("银联支付插件（替身）：不能付款，返回即取消");
        setContentView(text);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
    }
}
