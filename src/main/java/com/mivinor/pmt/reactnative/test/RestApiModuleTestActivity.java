/*
 * A ReactActivity test screen, launched with start, that renders the JavaScript component
 * registered as "LocationModuleTest".
 */
package com.mivinor.pmt.reactnative.test;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.ReactActivity;

/**
 * 测试
 */

public class RestApiModuleTestActivity extends ReactActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RestApiModuleTestActivity.class));
    }

    @Override
    protected String getMainComponentName() {
        return "LocationModuleTest";
    }
}
