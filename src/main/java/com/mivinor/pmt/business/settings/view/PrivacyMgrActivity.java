/*
 * Privacy settings screen with a personalised-recommendation switch kept in preferences, plus
 * links to the privacy policy web page, the account cancellation screen and the permission screen.
 * The cancellation entry is made visible only for logged-in users.
 */
package com.mivinor.pmt.business.settings.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sollavex.utils.PrefsHelper;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.webview.BaseWebViewActivity;

public class PrivacyMgrActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_mgr);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyMgrActivity.this.onBackPressed();
            }
        });
        // Key s in the gxhrecmd store holds the inverse of the checkbox, so true means
        // recommendations are off and the box shows unticked.
        final PrefsHelper prefs = new PrefsHelper(AppContext.getAppContext(), "gxhrecmd");
        CheckBox checkbox = findViewById(R.id.checkbox_customized_recommendation);
        checkbox.setChecked(!prefs.getBoolean("s"));
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking stores true and ticking stores false; the message says the change
                // applies after a restart, and nothing else is updated here.
                prefs.putBoolean("s", !isChecked);
                if (isChecked) {
                    PrivacyMgrActivity.this.showMessage("已开启个性化推荐！重启后生效");
                } else {
                    PrivacyMgrActivity.this.showMessage("已关闭个性化推荐！重启后生效");
                }
            }
        });
        findViewById(R.id.box_cloud_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouter.getInstance().openPage(PrivacyMgrActivity.this, "", "webview", BaseWebViewActivity.buildStartBundle("https://www.app-site.example/front/index/privacyPolicy", "inside"));
            }
        });
        // Visibility is raised only for a logged-in user, while the listener below is attached
        // either way.
        if (UserSession.getInstance().isLoggedIn()){
            findViewById(R.id.box_prepare_unreg).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.box_prepare_unreg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancellation goes through PrepareUnRegActivity rather than straight to the web
                // page.
                startActivity(new Intent(PrivacyMgrActivity.this, PrepareUnRegActivity.class));
            }
        });
        findViewById(R.id.box_permission_mgr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission management is a plain activity start with no login or fast-click
                // check.
                startActivity(new Intent(PrivacyMgrActivity.this, PermissionMgrActivity.class));
            }
        });
    }
}
