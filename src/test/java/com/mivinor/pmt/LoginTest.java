/*
 * Drives the app's login flows end to end under Robolectric: each test opens a screen through
 * PageRouter or an intent, taps and types as a user would, then checks toasts, started activities,
 * results and the session against the stub backend's state. The helpers chain together: started
 * picks the next launched activity of a type, next builds it from that intent, and weChatAnswers
 * plays WeChat's reply by sending a response to the app's entry activity. Flows that reach WeChat
 * call installWeChat first; without it the app reports WeChat as missing. Taps go through tap, so
 * each lands at least a second past the click guard's recorded time.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.mivinor.pmt.business.login.view.BindPhoneActivity;
import com.mivinor.pmt.business.login.view.BindWXActivity;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.widget.MessageDialogFragment;
import com.mivinor.pmt.business.login.view.LoginActivity_v2;
import com.mivinor.pmt.business.login.view.LoginDialogActivity_v2;
import com.mivinor.pmt.business.login.view.LoginInToPageActivity;
import com.mivinor.pmt.business.login.view.PhoneLoginActivity;
import com.mivinor.pmt.business.login.view.RegisterPageActivity;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.business.main.view.MainActivity;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.reactnative.rnmodules.appinfo.AppInfoModule;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import com.mivinor.pmt.wxapi.WXEntryActivity;
import com.mivinor.pmt.widget.MessageDialogFragment;
import com.sollavex.utils.ClickGuard;
import com.mivinor.pmt.wxapi.WXPayEntryActivity;
import com.mivinor.pmt.wxapi.WxMiniProgramLauncher;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubState;

/** Login: from the app's start through the login screens against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The application under test, shared by every helper that reads started activities, broadcasts
     * or the package manager.
     */
    private AppContext app;
    /**
     * The stub backend's state, used to mint login codes, issue keys and map the session's
     * security key back to a user id.
     */
    private StubState stub;

    @Before
    public void setUp() {
        // The app is started before the stub backend is asked for its state, so both exist before
        // any test step runs.
        app = StubBackend.startApp();
        stub = StubBackend.start().state();
    }

    /** The intent of an activity of this type that the app starts (others it starts are passed over). */
    private Intent started(Class<? extends Activity> type) {
        // A one-element array so the lambda below can hand its match back out, as lambdas can only
        // capture effectively final locals.
        Intent[] found = new Intent[1];
        StubBackend.idleUntil(() -> {
            // Each started intent is popped as it is read, so intents of other types met on the
            // way are consumed and lost to later calls.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                // A non-matching intent stores null, which keeps the loop going to the next
                // started activity.
                found[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            // The wait ends only once an intent of the wanted type has been popped.
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the activity of this type that the app starts, as the system would. */
    private <T extends Activity> T next(Class<T> type) {
        // setup() drives the activity through create, start and resume, with the app's own intent
        // so its extras are seen.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** A tap, a second after the last tap that the app's double-tap guard let through (in this test or an earlier one). */
    private static void tap(Activity a, int id) {
        try {
            // The guard's timestamp is a private static field, so it is read by reflection with no
            // instance (null).
            Field last = ClickGuard.class.getDeclaredField("lastFastClick");
            last.setAccessible(true);
            // Waits until one second past the stored time, never less than one second: stored 5000
            // with the clock at 4800 gives 200 + 1000 = 1200 ms; stored 3000 with the clock at
            // 4800 gives 0 + 1000 = 1000 ms.
            long wait = Math.max(0, last.getLong(null) - SystemClock.elapsedRealtime()) + 1000;
            // Advancing the main looper moves SystemClock forward in Robolectric, so the guard
            // sees the time as passed.
            shadowOf(Looper.getMainLooper()).idleFor(wait, TimeUnit.MILLISECONDS);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test here rather than letting the tap be
            // dropped silently.
            throw new AssertionError(e);
        }
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toastSays(String text) {
        // The latest toast is compared as a string, so having no toast yet ("null") simply keeps
        // the wait going.
        StubBackend.idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** WeChat as installed on the device: its package, signed with the certificate the WeChat SDK checks for. */
    private void installWeChat() throws IOException {
        // Reads the WeChat SDK's own class file, which carries the certificate text that the SDK
        // compares signatures against.
        byte[] cls = WXAPIFactory.class.getResourceAsStream("WXApiImplComm.class").readAllBytes();
        // ISO-8859-1 maps each byte to one char, so the index found in the string is also the byte
        // offset in the class file.
        int at = new String(cls, StandardCharsets.ISO_8859_1).indexOf("308202");
        // A class file stores each UTF-8 constant after a two-byte big-endian length, so the two
        // bytes before the match give its size: bytes 0x01 and 0x2C give 256 + 44 = 300.
        int length = (cls[at - 2] & 0xff) << 8 | cls[at - 1] & 0xff;
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is signed with exactly that constant's text, so the SDK's signature check on
        // the installed WeChat passes.
        wechat.signatures = new Signature[] {new Signature(new String(cls, at, length, StandardCharsets.ISO_8859_1))};
        // After this, the app's checks for an installed WeChat find the package.
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** WeChat answers the app's last request with this answer, at the app's entry activity of the given type. */
    private <T extends Activity> T weChatAnswers(BaseResp resp, Class<T> entry) {
        // Builds the message WeChat would send back, aimed at this app's package and the given
        // entry activity.
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.targetClassName = entry.getName();
        answer.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        answer.bundle = new Bundle();
        // The response writes its fields into the bundle the entry activity reads.
        resp.toBundle(answer.bundle);
        // Sets the token key in the bundle as WeChat's messages carry it.
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, answer);
        // next waits for the entry activity that send started and builds it from that intent.
        T activity = next(entry);
        // Entry activities hand the answer on and close themselves at once; one left open fails
        // here.
        assertTrue(activity.isFinishing());
        return activity;
    }

    /** The user agrees in WeChat to sign in: WeChat hands the app a code for this account. */
    private void weChatAnswers(String unionid) {
        // The app must have just handed its login request to WeChat's package; this also pops that
        // intent.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        // The stub issues a code that its login endpoint later exchanges for this union id.
        resp.code = stub.login.authorize(unionid);
        // The state must be the one the app sent with its request.
        resp.state = "wechat_auth";
        weChatAnswers(resp, WXEntryActivity.class);
    }

    /** WeChat login on the login screen, agreement ticked, as the user of this WeChat account. */
    private LoginActivity_v2 weChatLogin(String unionid) {
        // The agreement is ticked before the login tap, because without it the app only shows a
        // toast.
        LoginActivity_v2 login = openLogin();
        tap(login, R.id.rl_agreement_choice);
        tap(login, R.id.btn_go_login);
        weChatAnswers(unionid);
        return login;
    }

    /** The intent of the last broadcast with this action. */
    private Intent broadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Searching from the end returns the most recent broadcast with the action, so earlier
        // ones from the same test don't interfere.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        // Reaching here means the action was never broadcast; the test fails instead of getting
        // null.
        throw new AssertionError(action + " not sent");
    }

    private RegisterPageActivity openRegister() {
        // Opens the register page for this URL with "inside" as the second start argument.
        PageRouter.getInstance().openPage(app, "", "register",
                BaseWebViewActivity.buildStartBundle("https://www.promo-host.example/front/promoter/inviteC", "inside"));
        return next(RegisterPageActivity.class);
    }

    /** The page's script calls the app: ykJsBridge.callNative({ntMethod, ntParams}). */
    private static void pageCalls(WebView web, String method, String params) throws Exception {
        H5Page.callNative(web, method, params);
        // Runs the work the bridge call posted to the main thread before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LoginActivity_v2 openLogin() {
        // "publish" is the login reason that the finished screen returns in its result.
        PageRouter.getInstance().openPage(app, "", "login", LoginActivity_v2.buildStartBundle("publish"));
        return next(LoginActivity_v2.class);
    }

    @Test
    public void weChatLoginNeedsTheAgreementAndWeChat() {
        LoginActivity_v2 login = openLogin();
        // Without the agreement ticked, the app asks for it and does not go on.
        tap(login, R.id.btn_go_login);
        toastSays("请勾选底部的服务和隐私政策");
        tap(login, R.id.rl_agreement_choice);
        // WeChat was never installed in this test, so the app stops at the not-installed toast.
        tap(login, R.id.btn_go_login);
        toastSays(app.getString(R.string.error_wechat_app_not_installed));
        // Neither refusal closes the login screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatLoginSignsInOrSendsToBindWXOrBindPhone() throws IOException {
        // WeChat is installed up front so the login tap can reach WeChat.
        installWeChat();
        LoginActivity_v2 login = openLogin();
        tap(login, R.id.rl_agreement_choice);
        tap(login, R.id.btn_go_login);
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // A denied authorization must end with the auth-failed toast and no sign-in.
        weChatAnswers(denied, WXEntryActivity.class);
        toastSays(app.getString(R.string.error_wechat_auth_failed));

        tap(login, R.id.btn_go_login);
        // The stub's accounts decide where each union id leads: this one to the WeChat-binding
        // screen, carrying the union id.
        weChatAnswers("union-20001");
        assertEquals("union-20001", started(BindWXActivity.class).getStringExtra("unionId"));

        tap(login, R.id.btn_go_login);
        // This account is sent to phone binding instead, again with its union id.
        weChatAnswers("union-20002");
        assertEquals("union-20002", started(BindPhoneActivity.class).getStringExtra("unionId"));

        tap(login, R.id.btn_go_login);
        // This account signs in directly: the screen finishes with RESULT_OK and the reason it was
        // opened with.
        weChatAnswers("union-10001");
        StubBackend.idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("publish", LoginActivity_v2.getLoginReason(shadowOf(login).getResultIntent()));
        // The session's key must belong to stub user 10001.
        assertEquals(10001, stub.userForKey(UserSession.getInstance().getSecurityKey()).userId);
    }

    @Test
    public void loginDialogFromReactNativeSignsInWithWeChat() throws IOException {
        installWeChat();
        PageRouter.getInstance().openPage(app, "", "main");
        MainActivity main = next(MainActivity.class);
        // onHostResume gives the React context a current activity when showLoginDialog runs.
        ReactApplicationContext rn = new ReactApplicationContext(app);
        rn.onHostResume(main);
        new AppInfoModule(rn).showLoginDialog(null);
        LoginDialogActivity_v2 dialog = next(LoginDialogActivity_v2.class);
        // The dialog's own WeChat button starts the same WeChat round trip as the login screen.
        tap(dialog, R.id.btn_dialog_wx_login);
        weChatAnswers("union-10001");
        StubBackend.idleUntil(dialog::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void bindPhoneAfterWeChatBindsTheAccountAndSignsIn() throws IOException {
        installWeChat();
        LoginActivity_v2 login = weChatLogin("union-20004");
        // The intent is kept and the activity built by hand, so the same intent can later be
        // passed back to the login screen as its result.
        Intent bindIntent = started(BindPhoneActivity.class);
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        type(bind, R.id.et_phone, "13800000002");
        tap(bind, R.id.btn_get_code);
        // The code button disables once the request has gone through, so the stub has issued a
        // code.
        StubBackend.idleUntil(() -> !bind.findViewById(R.id.btn_get_code).isEnabled());
        type(bind, R.id.et_code, stub.login.codeFor("13800000002"));
        tap(bind, R.id.btn_confirm);
        // Confirming without the agreement is refused with the same toast as on the login screen.
        toastSays("请勾选底部的服务和隐私政策");
        tap(bind, R.id.rl_agreement_choice);
        tap(bind, R.id.btn_confirm);
        StubBackend.idleUntil(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Binding this phone signs in as stub user 10002.
        assertEquals(10002, stub.userForKey(UserSession.getInstance().getSecurityKey()).userId);

        // Handing the bind screen's OK back to the login screen makes the login screen finish with
        // OK too.
        shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void bindWXNextStepWaitsForTheFollowThenAsksForThePhone() throws IOException {
        installWeChat();
        weChatLogin("union-20003");
        BindWXActivity bindWx = next(BindWXActivity.class);
        // Before the stub marks the account as following, Next only shows a toast.
        tap(bindWx, R.id.btn_next_step);
        toastSays("请关注后，再点击”下一步“");

        // The stub now reports that this union id follows, so Next goes on to phone binding.
        stub.login.follow("union-20003");
        tap(bindWx, R.id.btn_next_step);
        Intent bindPhone = started(BindPhoneActivity.class);
        assertEquals("union-20003", bindPhone.getStringExtra("unionId"));
        // Passing phone binding's OK back closes the binding screen with OK.
        shadowOf(bindWx).receiveResult(bindPhone, Activity.RESULT_OK, null);
        assertTrue(bindWx.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bindWx).getResultCode());
    }

    @Test
    public void bindWXSavesTheBundledQrCodeWhenTheQrAddressFails() throws IOException {
        // The preference is set before the screen opens, so it loads its QR image from this
        // address.
        PreferenceStore.put(app, "BIND_WX_QR_CODE_URL", "https://img.shop.example/wx/qrcode-gone");
        installWeChat();
        weChatLogin("union-20003");
        BindWXActivity bindWx = next(BindWXActivity.class);
        // Makes the activity's window visible, as a real start would, for work that waits on
        // visibility.
        bindWx.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // The loading layout hides once the image load has ended, here with the address failing.
        StubBackend.idleUntil(() -> bindWx.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        tap(bindWx, R.id.layout_save_qrcode);
        // Runs the main looper so the dialog fragment is added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((MessageDialogFragment) bindWx.getSupportFragmentManager().findFragmentByTag("ConfirmDlg")).getDialog()
                .findViewById(R.id.negative_button).performClick();
        StubBackend.idleUntil(() -> bindWx.findViewById(R.id.layout_save_image_toast).getVisibility() == View.VISIBLE);
        // The message is passed as the assertion text, so a failure shows the toast that appeared
        // instead.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存至"));
    }

    @Test
    public void registerPageAnswersTheBridgeTakesTheRegistrationAndRedirectsPromoters() throws Exception {
        RegisterPageActivity page = openRegister();
        WebView web = H5Page.webView(page);
        // WeChat is not installed yet, so the page is told the auth failed.
        pageCalls(web, "wechatAuth", "{}");
        // The app answers the page by loading a javascript: URL that calls setAuthResult.
        StubBackend.idleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("setAuthResult"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"success\":\"0\""));
        installWeChat();
        pageCalls(web, "wechatAuth", "{}");
        // peek leaves WeChat's intent in place for weChatAnswers to check and pop.
        StubBackend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        weChatAnswers("union-20001");
        // The result handed to the page carries the union id and the new account's nickname.
        StubBackend.idleUntil(() -> shadowOf(web).getLastLoadedUrl().contains("union-20001"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("新用户甲"));
        pageCalls(web, "toAppIndex", "{\"hashValue\":\"2\"}");
        // A hashValue of "2" opens the main screen on its "mine" tab.
        assertEquals("mine", started(MainActivity.class).getBundleExtra("params").getString("tabName"));

        page = openRegister();
        // A key that the stub maps to user 10001, passed to the page as a finished registration.
        String key = stub.issueKey(10001);
        pageCalls(H5Page.webView(page), "setRegisterResult",
                "{\"registered\":\"0\",\"securityKey\":\"" + key + "\",\"fromWeChatId\":\"1\",\"openWX\":true}");
        StubBackend.idleUntil(page::isFinishing);
        // The result asks the caller to open WeChat, since the page passed openWX true.
        assertTrue(RegisterPageActivity.shouldOpenWX(shadowOf(page).getResultIntent()));
        // The app takes the page's key as its session key.
        assertEquals(key, UserSession.getInstance().getSecurityKey());

        RegisterPageActivity again = openRegister();
        // The loading dialog shows first; the notice with its one button follows the key check's answer.
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.neutral_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral_button).performClick();
        // Closing the notice closes the page, marking register as where the result came from.
        assertTrue(again.isFinishing());
        assertEquals("register", shadowOf(again).getResultIntent().getStringExtra("fromPageId"));
    }

    @Test
    public void weChatEntriesPassOnShareMiniProgramAndPayAnswersAndLogoutClearsTheSession() throws IOException {
        installWeChat();
        // Starts a mini program so the entry activity has a request to answer.
        WxMiniProgramLauncher.launchMiniProgram(app, "gh_example", "pages/index");
        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.extMsg = "{\"paid\":1}";
        weChatAnswers(mini, WXEntryActivity.class);
        // The mini program's extMsg is broadcast to the app unchanged.
        assertEquals("{\"paid\":1}", broadcast("ACTION_WX_MINI_PRG_RESP").getStringExtra("WX_MINI_PRG_RESP_DATA"));

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        // A share response left at its default error code is reported as "ok".
        weChatAnswers(shared, WXEntryActivity.class);
        assertEquals("ok", broadcast("action_share_result").getStringExtra("result"));

        PayResp paid = new PayResp();
        // A cancelled payment goes through the pay entry activity and is broadcast as "cancel".
        paid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        weChatAnswers(paid, WXPayEntryActivity.class);
        assertEquals("cancel", broadcast("action_pay_result").getStringExtra("result"));

        // The login screen finishing means the sign-in as user 10001 went through before logout is
        // tried.
        StubBackend.idleUntil(weChatLogin("union-10001")::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
        new AppInfoModule(new ReactApplicationContext(app)).logout(null);
        StubBackend.idleUntil(() -> !UserSession.getInstance().isLoggedIn());
        // Logout also clears the stored union id to an empty string.
        assertEquals("", UserSession.getInstance().getUnionId());
    }

    @Test
    public void deepLinkThatNeedsLoginLogsInFirstThenOpensThePage() {
        Bundle link = new Bundle();
        // The link targets the register page and requires login first.
        link.putString("EXTRA_TARGET_PAGE", "register");
        link.putBoolean("EXTRA_NEED_LOGIN", true);
        LoginInToPageActivity.start(app, link);
        LoginInToPageActivity landing = next(LoginInToPageActivity.class);
        // The landing screen asks for login before anything else.
        Intent login = started(LoginActivity_v2.class);
        // Only after login returns OK does it open the target page and finish itself.
        shadowOf(landing).receiveResult(login, Activity.RESULT_OK, new Intent());
        started(RegisterPageActivity.class);
        assertTrue(landing.isFinishing());
    }

    @Test
    public void phoneLoginSendsCodeRefusesWrongCodeAndSignsIn() {
        tap(openLogin(), R.id.btn_go_phone_login);
        PhoneLoginActivity phone = next(PhoneLoginActivity.class);
        TextView send = phone.findViewById(R.id.get_code_btn);
        type(phone, R.id.phone_num_edit, "1380000");
        // A seven-digit number is refused before any request: the stub never issues a code for it.
        tap(phone, R.id.get_code_btn);
        toastSays(app.getString(R.string.phone_number_is_not_right));
        assertNull(stub.login.codeFor("1380000"));
        type(phone, R.id.phone_num_edit, "13800000002");
        // With a valid number but no code, login stays disabled.
        assertFalse(phone.findViewById(R.id.account_login_btn).isEnabled());

        tap(phone, R.id.get_code_btn);
        StubBackend.idleUntil(() -> !send.isEnabled());
        // The button now counts down in seconds, for example "59秒".
        assertTrue(send.getText().toString().matches("\\d+秒"));
        String smsCode = stub.login.codeFor("13800000002");
        tap(phone, R.id.get_voice_code);
        // Asking for a voice code makes the stub issue a new code for the number.
        StubBackend.idleUntil(() -> !smsCode.equals(stub.login.codeFor("13800000002")));
        // the screen has the answer (its notice dialog) before the user asks again
        StubBackend.idleUntil(() -> phone.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MessageDialogFragment));
        // A second voice request while the last one is still running shows the call notice toast.
        tap(phone, R.id.get_voice_code);
        toastSays("将在1分钟内拨打电话，请注意接听");
        String code = stub.login.codeFor("13800000002");
        // Picks a code certain to differ from the stub's: "123456" if the real code isn't that,
        // otherwise "654321".
        type(phone, R.id.code_edit, code.equals("123456") ? "654321" : "123456");
        tap(phone, R.id.agreement_option);
        tap(phone, R.id.account_login_btn);
        // A wrong code is refused and leaves the user signed out.
        toastSays("验证码错误");
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(phone, R.id.code_edit, code);
        tap(phone, R.id.account_login_btn);
        StubBackend.idleUntil(phone::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        // The right code signs in as stub user 10002 and fills in a nickname.
        assertEquals(10002, stub.userForKey(UserSession.getInstance().getSecurityKey()).userId);
        assertNotEquals("", UserSession.getInstance().getNickName());
    }
}
