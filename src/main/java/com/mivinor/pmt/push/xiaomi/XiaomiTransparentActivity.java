/*
 * Takes the "protocol" string extra from the intent that started it, then calls finish() in the
 * same onCreate, so no content is shown.
 */
package com.mivinor.pmt.push.xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 小米穿透消息处理
 */
public class XiaomiTransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String protocol = intent.getStringExtra("protocol");

        finish();

    }
}
