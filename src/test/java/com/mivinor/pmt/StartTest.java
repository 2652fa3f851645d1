/*
 * Checks the app's start sequence and navigation shell under Robolectric: the consent screen on a
 * first run, the cached splash ad on later runs, the main activity's tab hosting and back
 * handling, page-id routing and the React Native host's choice of bundle. Each test starts the
 * stub backend; startMain also starts the app, while the welcome tests let WelcomeActivity do the
 * initialising after consent. State such as the consent flag, the ad cache and the patch keys is
 * written straight into preferences and caches before the screens read it. Started activities are
 * taken one at a time from the application's shadow and built by hand from their intents.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import app.rest.RestApiService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.mivinor.pmt.business.login.view.LoginInToPageActivity;
import com.mivinor.pmt.business.main.view.MainActivity;
import com.mivinor.pmt.business.materiallist.discover.view.DiscoverActivity;
import com.mivinor.pmt.business.welcome.view.WelcomeActivity;
import com.mivinor.pmt.business.withdraw.view.WithdrawActivity;
import com.mivinor.pmt.common.cache.GsonCache;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.reactnative.container.ReactNativeHostWrap;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer11;
import com.sollavex.net.entity.AdvertisementInfo;
import com.sollavex.utils.PrefsHelper;
import java.io.File;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Welcome, the main shell, the page router and the React Native host: run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Taken from AppContext rather than from StubBackend.startApp, because the welcome tests need
     * the app not yet initialised.
     */
    private AppContext app;

    @Before
    public void setUp() {
        StubBackend.start();
        app = AppContext.getAppContext();
    }

    private Intent nextStarted() {
        // Does not wait and consumes the intent; null means nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstRunAsksConsentThenOpensMain() {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = c.get();
        // On a first run the consent panel is showing.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.ll_protocol).getVisibility());
        // The terms read in the browser, then back: the consent panel is still there.
        c.pause().stop().restart().start().resume();
        assertFalse(welcome.isFinishing());
        // Declining swaps the agreement group for the subtitle group, whose agree button brings
        // the agreement back.
        welcome.findViewById(R.id.tvNotAgree).performClick();
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.groupAgreement).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.groupAgreementSubtitle).getVisibility());
        welcome.findViewById(R.id.tvAgreeSubtitle).performClick();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.groupAgreement).getVisibility());

        welcome.findViewById(R.id.tvAgree).performClick();
        // Agreeing stores flag "s" in the protocolSelectedDBST preferences and initialises the
        // REST service and Fresco.
        assertTrue(new PrefsHelper(app, "protocolSelectedDBST").getBoolean("s"));
        assertNotNull(RestApiService.requireInstance());
        assertTrue(Fresco.hasBeenInitialized());
        // no ad cached yet: straight on to main; the ad for the next start is fetched meanwhile
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes its intent, so the lambda keeps the first non-null one
        // in the array instead of polling it away.
        StubBackend.idleUntil(() -> (started[0] = started[0] != null ? started[0] : nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        GsonCache<AdvertisementInfo> cache = new GsonCache<>(app, "AdvertisementInfo", AdvertisementInfo.class);
        // The ad is fetched in the background and cached under "AdvertisementInfo"; the stub
        // serves ad id "100".
        StubBackend.idleUntil(() -> cache.get() != null);
        assertEquals("100", cache.get().getAdId());
    }

    /** A later start: consent given, the stub's app-link ad cached, the window shown as the window manager does; the ad's picture is set. */
    private ActivityController<WelcomeActivity> laterRunShowingTheAd() {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Marks the window as visible to the app, the step the window manager takes when the
        // window shows.
        c.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        ViewGroup adFrame = c.get().findViewById(R.id.fl_customize);
        View jump = c.get().findViewById(R.id.jump_text);
        // The skip text turning visible is taken as the sign the ad is on screen; the ad image is
        // the first child of fl_customize.
        StubBackend.idleUntil(() -> jump.getVisibility() == View.VISIBLE);
        assertTrue(((SimpleDraweeView) adFrame.getChildAt(0)).getHierarchy().hasImage());
        return c;
    }

    @Test
    public void laterRunShowsTheCachedAdWhoseTapOpensItsLinkWhoseTimerAndSkipOpenMain() {
        // Consent is preset and auth_init called, as they would be after an earlier consent, and
        // an ad with an app link is cached.
        new PrefsHelper(app, "protocolSelectedDBST").putBoolean("s", true);
        app.auth_init();
        AdvertisementInfo ad = new AdvertisementInfo();
        ad.setImgUrl("https://img.shop.example/ad/all-cities.jpg");
        ad.setLinkUrl("yunkezan://discover");
        new GsonCache<>(app, "AdvertisementInfo", AdvertisementInfo.class).put(ad);

        ActivityController<WelcomeActivity> c = laterRunShowingTheAd();
        // Nothing is started while the ad is showing.
        assertNull(nextStarted());
        ((ViewGroup) c.get().findViewById(R.id.fl_customize)).getChildAt(0).performClick();
        // Tapping the ad routes through LoginInToPageActivity, which on setup opens the activity
        // for the discover link.
        Intent landing = nextStarted();
        assertEquals(LoginInToPageActivity.class.getName(), landing.getComponent().getClassName());
        Robolectric.buildActivity(LoginInToPageActivity.class, landing).setup();
        assertEquals(DiscoverActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(c.get().isFinishing());

        c = laterRunShowingTheAd();
        // Three seconds of clock let the ad's timer run out, which opens main without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        c = laterRunShowingTheAd();
        // Tapping the skip bar opens main at once and finishes the welcome screen.
        c.get().findViewById(R.id.jump_bar).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }

    private ActivityController<MainActivity> startMain() {
        // The app is started here, then routed to "main" like any other page.
        StubBackend.startApp();
        PageRouter.getInstance().openPage(app, "", "main");
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
    }

    @Test
    public void mainShellHostsNavigationAndSwitchesTabs() {
        MainActivity main = startMain().get();
        Fragment nav = main.getSupportFragmentManager().findFragmentByTag("NAV_FG_TAG_NAME");
        assertNotNull(nav);
        // The navigation fragment sits in a fixed container, compared by its raw resource id.
        assertEquals(2131296776, ((View) nav.getView().getParent()).getId());

        // The first switch comes from no tab; each switch is idled so its fragment transaction
        // commits before the next.
        main.switchTab(null, JavaOnlyMap.of("tabName", "home", "RNComponentName", "Home"));
        shadowOf(Looper.getMainLooper()).idle();
        main.switchTab("home", JavaOnlyMap.of("tabName", "mine", "RNComponentName", "Mine"));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("mine");
        // Leaving a tab hides its fragment rather than removing it.
        assertTrue(home.isHidden());
        assertFalse(mine.isHidden());
        assertEquals(2131297044, ((View) mine.getView().getParent()).getId());
        // A slot map with an unknown tab name and no RNComponentName is rejected with
        // IllegalStateException.
        try {
            main.switchTab("mine", JavaOnlyMap.of("tabName", "other"));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Invalid main tab slot data", expected.getMessage());
        }
    }

    @Test
    public void backTwiceWithinTheDelayLeavesMain() {
        MainActivity main = startMain().get();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The clock does not move between the two presses, so the second falls within the delay
        // and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pageIdsOpenTheirActivitiesWithParams() {
        Bundle params = new Bundle();
        params.putString("k", "v");
        PageRouter.getInstance().openPage(app, "main", "withdraw", params);
        Intent intent = nextStarted();
        assertEquals(WithdrawActivity.class.getName(), intent.getComponent().getClassName());
        // Params travel as a "params" bundle, and the source page goes along as fromPageId.
        assertEquals("v", intent.getBundleExtra("params").getString("k"));
        assertEquals("main", intent.getStringExtra("fromPageId"));

        PageRouter.getInstance().openPage(app, "main", "fireBarrel");
        intent = nextStarted();
        assertEquals(RNContainer11.class.getName(), intent.getComponent().getClassName());
        // fireBarrel opens the React Native container with toPageId "fireBarrel@ProductDetail".
        assertEquals("fireBarrel@ProductDetail", intent.getStringExtra("toPageId"));

        PageRouter.getInstance().openPage(app, "main", "no_such_page");
        // An unknown page id starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void hostUsesTheAssetBundleOrAStoredPatch() throws Exception {
        ReactNativeHostWrap host = new ReactNativeHostWrap(app);
        // With no patch stored, the host reports no patch bundle and the version 1.0.0.0.
        assertFalse(host.hasPatchBundle());
        assertEquals("1.0.0.0", host.getVersion());

        // A patch directory and its version and path keys are stored; a new host reads them when
        // it is constructed.
        File patch = new File(app.getFilesDir(), "patch-1.0.3");
        assertTrue(patch.mkdirs());
        new PrefsHelper(app).putString("KEY_CUR_PATCH_VERSION", "1.0.3");
        new PrefsHelper(app).putString("KEY_CUR_PATCH_PATH", patch.getPath());
        host = new ReactNativeHostWrap(app);
        assertTrue(host.hasPatchBundle());
        assertEquals("1.0.3", host.getVersion());
        assertEquals(patch.getPath(), host.getBundleDirPath());
    }
}
