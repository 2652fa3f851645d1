/*
 * Reads the "protocol" string extra from the launching intent during onCreate, then finishes the
 * activity at once without setting any content view.
 */
package com.mivinor.pmt.push.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * OPPO穿透消息处理
 */
public class OppoTransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String protocol = intent.getStringExtra("protocol");

        finish();
    }
}
