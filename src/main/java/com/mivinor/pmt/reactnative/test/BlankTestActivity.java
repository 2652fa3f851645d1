/*
 * A test screen for PageRouter that names itself with PAGE_ID "NPB". Its close button finishes
 * with RESULT_OK and a Bundle holding keys "a" and "b". Two other buttons open the pages
 * "NativeRouterModuleTest1" and "NativeRouterModuleTest2" for a result, using request code 1 and
 * similar params. onActivityResult reads the sending page's id and params with BaseActivity
 * helpers and builds a text summary from them.
 */
package com.mivinor.pmt.reactnative.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.common.router.PageRouter;

/**
 * 测试
 */

public class BlankTestActivity extends BaseActivity {
    /**
     * Passed to the router as the source page id on every open and finish from this screen.
     */
    public static final String PAGE_ID = "NPB";

    public static void start(Context context) {
        context.startActivity(new Intent(context, BlankTestActivity.class));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fromId or bundle may be null when the returned Intent does not carry them; each is
        // appended only when present.
        String fromId = BaseActivity.getFromPageId(data);
        Bundle bundle = BaseActivity.getParams(data);

        String test = "BlankTestActivity onActivityResult";
        if (fromId != null) {
            test = test + " from:" + fromId;
        }
        if (bundle != null) {
            // A missing key reads as "", so params holding only "a" = "aaa" give ", with
            // params:aaa,".
            test = test + ", with params:" + bundle.getString("a", "") + "," + bundle.getString("b", "");
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank_test);

        // Kept as a named local because inside the anonymous listeners "this" is the listener, not
        // the activity.
        final BlankTestActivity activity = this;
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //BlankTestActivity 关闭
                Bundle params = new Bundle();
                params.putString("a", "aaa");
                params.putString("b", "back from BlankTestActivity");
                // The opener receives RESULT_OK with a = "aaa" and b = "back from
                // BlankTestActivity".
                PageRouter.getInstance().finishWithResult(activity, PAGE_ID, Activity.RESULT_OK, params);
            }
        });
        findViewById(R.id.btn_open_test1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("a", "aaa");
                params.putString("b", "start from BlankTestActivity");
                // Both open buttons use request code 1, so onActivityResult cannot tell them apart
                // by code; only the returned from-page id, if present, differs.
                PageRouter.getInstance().openPageForResult(activity, PAGE_ID, "NativeRouterModuleTest1", 1, params);
            }
        });

        findViewById(R.id.btn_open_test2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("a", "aaa");
                params.putString("b", "start from BlankTestActivity");
                PageRouter.getInstance().openPageForResult(activity, PAGE_ID, "NativeRouterModuleTest2", 1, params);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
