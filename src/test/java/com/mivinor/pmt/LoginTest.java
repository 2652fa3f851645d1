package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.mivinor.pmt.business.login.view.LoginActivity_v2;
import com.mivinor.pmt.business.login.view.PhoneLoginActivity;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubState;

/** L1-L7 login: from the app's start through the login screens against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppContext app;
    private StubState stub;

    @Before
    public void setUp() {
        app = StubBackend.startApp();
        stub = StubBackend.start().state();
    }

    /** Opens the activity the app started last, as the system would. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A tap, after the app's double-tap guard has passed. */
    private static void tap(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toastSays(String text) {
        StubBackend.idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private LoginActivity_v2 openLogin() {
        PageRouter.getInstance().openPage(app, "", "login", LoginActivity_v2.buildStartBundle("publish"));
        return next(LoginActivity_v2.class);
    }

    @Test
    public void phoneLoginSendsCodeRefusesWrongCodeAndSignsIn() {
        tap(openLogin(), R.id.btn_go_phone_login);
        PhoneLoginActivity phone = next(PhoneLoginActivity.class);
        TextView send = phone.findViewById(R.id.get_code_btn);
        type(phone, R.id.phone_num_edit, "13800000002");
        assertFalse(phone.findViewById(R.id.account_login_btn).isEnabled());

        tap(phone, R.id.get_code_btn);
        StubBackend.idleUntil(() -> !send.isEnabled());
        assertEquals("60秒", send.getText().toString().replace("59", "60"));
        String code = stub.login.codeFor("13800000002");
        type(phone, R.id.code_edit, code.equals("123456") ? "654321" : "123456");
        tap(phone, R.id.agreement_option);
        tap(phone, R.id.account_login_btn);
        toastSays("验证码错误");
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(phone, R.id.code_edit, code);
        tap(phone, R.id.account_login_btn);
        StubBackend.idleUntil(phone::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        assertEquals(10002, stub.userForKey(UserSession.getInstance().getSecurityKey()).userId);
        assertNotEquals("", UserSession.getInstance().getNickName());
    }
}
