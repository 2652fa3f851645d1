/*
 * Routes a caller to a target page, putting the login screen in front when needed. start packs the
 * caller's bundle into the "st_bundle" extra, and onCreate reads it into fields. onCreate then
 * either launches LoginActivity_v2 for a result or calls openTargetPage at once, and
 * onActivityResult continues to openTargetPage only after a RESULT_OK login. openTargetPage turns
 * the stored fields into a page name and bundle for PageRouter and then finishes, so this activity
 * stays up only while login is pending. With no bundle, login is always required and the main
 * page's home tab is opened.
 */
package com.mivinor.pmt.business.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import com.mivinor.pmt.webview.WebUrlBuilder;

/**
 * 登录后跳指定页面(跟登录页面无关)
 */
public final class LoginInToPageActivity extends Activity {

    /**
     * Filled from the incoming bundle in onCreate; targetPage defaults to "webview" when its key
     * is absent and the others default to empty strings. The pageName field is read only by the
     * "rn" case, because openTargetPage declares a local with the same name.
     */
    private String targetPage = "", targetUrl = "", sourceTag = "", pageFrom = "", pageName = "";

    private boolean requireLogin;

    /**
     * Set when the intent carries no "st_bundle"; openTargetPage then skips the targetPage switch
     * and opens the main page's home tab.
     */
    private boolean missingBundle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getBundleExtra("st_bundle");
        }
        if (null != bundle) {
            targetPage = bundle.getString("EXTRA_TARGET_PAGE", "webview");
            targetUrl = bundle.getString("EXTRA_URL", "");
            sourceTag = bundle.getString("ST_EXTRA_SOURCE", "");
            pageFrom = bundle.getString("ST_EXTRA_PAGE_FROM", "");
            pageName = bundle.getString("ST_EXTRA_PAGE_NAME", "");
            requireLogin = bundle.getBoolean("EXTRA_NEED_LOGIN", false);
            // Login is shown only when the bundle asks for it and the session is not logged in;
            // otherwise the target opens immediately.
            if (requireLogin && !UserSession.getInstance().isLoggedIn()) {
                LoginActivity_v2.startForReuslt(this, REQUEST_CODE_LOGIN);
            } else {
                openTargetPage();
            }
        } else {
            // Without a bundle the login check is unconditional, whereas with a bundle
            // EXTRA_NEED_LOGIN defaults to false.
            missingBundle = true;
            if (!UserSession.getInstance().isLoggedIn()) {
                LoginActivity_v2.startForReuslt(this, REQUEST_CODE_LOGIN);
            } else {
                openTargetPage();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as backing out of login or a different request code, just closes
        // this screen without opening the target.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            openTargetPage();
        } else {
            finish();
        }
    }

    /**
     * Starts from the main page with no bundle, and each targetPage case overrides the page name,
     * the bundle or finishBefore; an unknown targetPage matches no case and opens the main page.
     */
    private void openTargetPage() {
        Bundle bundle = null;
        // True routes through PageRouter.openPage and false through finishAndOpen; the three
        // tab-mapped webview paths, "message" and the missing-bundle case choose finishAndOpen.
        boolean finishBefore = true;
        String pageName = "main";
        if (!missingBundle) {
            switch (targetPage) {
                case "discover":
                    pageName = "discover";
                    break;
                case "promoterRecord":
                    pageName = "promotionRecord";
                    break;
                case "MyDynamic":
                    pageName = "MyDynamic";
                    break;
                case "webview":
                    // Only the URL path is compared, so three known paths open the main page on
                    // the "home", "pcenter" or "mine" tab instead of a web view. Any other path
                    // opens a web view tagged with sourceTag.
                    String path = WebUrlBuilder.getUrlPath(targetUrl);
                    if ("/front/promoter/appIndex".equals(path)) {
                        bundle = new Bundle();
                        bundle.putString("tabName", "home");
                        finishBefore = false;
                    } else if ("/front/promoter/promoterCenter".equals(path)) {
                        bundle = new Bundle();
                        bundle.putString("tabName", "pcenter");
                        finishBefore = false;
                    } else if ("/front/userCenter/userCenter".equals(path)) {
                        bundle = new Bundle();
                        bundle.putString("tabName", "mine");
                        finishBefore = false;
                    } else {
                        pageName = "webview";
                        bundle = BaseWebViewActivity.buildStartBundle(targetUrl, sourceTag);
                    }
                    break;
                case "withdraw":
                    pageName = "withdraw";
                    bundle = new Bundle();
                    bundle.putString("pageFrom", pageFrom);
                    break;
                case "message":
                    finishBefore = false;
                    bundle = new Bundle();
                    bundle.putString("tabName", "msg");
                    break;
                case "register":
                    pageName = "register";
                    // An empty targetUrl falls back to the fixed invite page, and the web view is
                    // always tagged "inside".
                    bundle = BaseWebViewActivity.buildStartBundle(StringUtil.isEmpty(targetUrl)
                            ? "https://www.promo-host.example/front/promoter/inviteC" : targetUrl, "inside");
                    break;
                case "rn":
                    // Uses the field read from ST_EXTRA_PAGE_NAME, not the local default "main";
                    // if that extra was absent, the name is empty.
                    pageName = this.pageName;
                    break;
            }
        } else {
            finishBefore = false;
            bundle = new Bundle();
            bundle.putString("tabName", "home");
        }
        if (finishBefore) {
            PageRouter.getInstance().openPage(this, "", pageName, bundle);
        } else {
            PageRouter.getInstance().finishAndOpen(this, "", pageName, bundle);
        }
        // Both routing branches end here, so this activity does not stay in the back stack after
        // routing.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Ties the LoginActivity_v2 launch to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_LOGIN = 44034;

    public static void start(final Context ctx, Bundle st_bundle) {
        Intent intent = new Intent(ctx, LoginInToPageActivity.class);
        intent.putExtra("st_bundle", st_bundle);
        // A non-Activity context has no task to join, so Android needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity from it.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

}
