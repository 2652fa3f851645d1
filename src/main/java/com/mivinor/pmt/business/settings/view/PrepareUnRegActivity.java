/*
 * Step before account cancellation: a back button plus one button that opens the cancellation web
 * page.
 */
package com.mivinor.pmt.business.settings.view;

import android.os.Bundle;
import android.view.View;

import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.webview.BaseWebViewActivity;

public class PrepareUnRegActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_unreg);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrepareUnRegActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.button_goto_web_unreg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page through PageRouter's webview route with a bundle built for the
                // inside mode; this screen itself only routes there and cancels nothing.
                PageRouter.getInstance().openPage(PrepareUnRegActivity.this,"" , "webview", BaseWebViewActivity.buildStartBundle( "https://www.app-site.example/front/userCenter/accountCancel",  "inside"));

            }
        });
    }
}
