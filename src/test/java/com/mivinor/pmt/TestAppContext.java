package com.mivinor.pmt;

import com.mivinor.pmt.business.welcome.view.WelcomeActivity;
import com.mivinor.pmt.common.CrashHandler;
import com.mivinor.pmt.webview.ClientInfo;
import com.sollavex.utils.AppVersion;
import com.sollavex.utils.ClickGuard;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's application for every test (named Test + the manifest's application class). Static
 * fields outlive a test under Robolectric, while each test is a new start of the app: they begin as
 * in a new process, and the backend stand-in starts from its seed data, whatever test ran before.
 */
public class TestAppContext extends AppContext {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastFastClick", -500L);
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastRapidClick", -500L);
        ReflectionHelpers.setStaticField(WelcomeActivity.class, "adDone", false);
        ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(ClientInfo.class, "instance", null);
        ReflectionHelpers.setStaticField(AppContext.class, "updateIgnored", false);
        ReflectionHelpers.setStaticField(AppVersion.class, "versionName", null);
        StubBackend.reseed();
        super.onCreate();
    }
}
