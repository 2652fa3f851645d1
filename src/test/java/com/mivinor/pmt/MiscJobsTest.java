/*
 * Robolectric tests of app-wide jobs against the stub backend: deep links through
 * ProtocolActivity, the crash handler and its report screen, the clipboard passphrase dialog, the
 * home live popup, the engineering menu, push landing activities and event tracing. Before each
 * test, setUp starts the app and calls CrashHandler.getInstance, which the crash tests depend on.
 * Tests follow a chain of screens by reading each started intent from the shadow application,
 * checking its target class and then building that activity with the same intent. Server-side
 * effects such as posted reports and traces are checked by polling the StubServer state until they
 * appear.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.mivinor.pmt.base.CrashReportActivity;
import com.mivinor.pmt.business.login.view.LoginInToPageActivity;
import com.mivinor.pmt.business.main.view.MainActivity;
import com.mivinor.pmt.business.materiallist.discover.view.DiscoverActivity;
import com.mivinor.pmt.business.welcome.view.WelcomeActivity;
import com.mivinor.pmt.common.CrashHandler;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.photopickup.view.PhotoPickupActivity_v2;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.common.store.GsonStore;
import com.mivinor.pmt.exchange.presenter.ClipboardReader;
import com.mivinor.pmt.exchange.view.ExchangeDialog;
import com.mivinor.pmt.protocol.ProtocolActivity;
import com.mivinor.pmt.push.oppo.OppoTransparentActivity;
import com.mivinor.pmt.push.xiaomi.XiaomiTransparentActivity;
import com.mivinor.pmt.reactnative.rnmodules.appinfo.AppInfoModule;
import com.mivinor.pmt.webview.GeneralWebViewActivity;
import com.mivinor.pmt.widget.LivePopupView;
import com.sollavex.net.entity.ExceptionInfo;
import com.sollavex.net.entity.location.SelectLocationResult;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import stub.server.MiscState;

/** Deep links, the crash report, the clipboard passphrase, the live popup, the engineering screen, push and the trace. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {
    private AppContext app;

    @Before
    public void setUp() throws Exception {
        app = StubBackend.startApp();
        // The crash tests call the default uncaught exception handler, so they rely on this call
        // to set it up before each test.
        CrashHandler.getInstance(app);
    }

    private Intent nextStarted() {
        // Each call removes the intent it returns, so a later call gives the next started activity
        // or null.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // Since reading consumes the intent, the first non-null result is kept in the array and
        // later polls reuse it instead of reading again.
        StubBackend.idleUntil(() -> (started[0] = started[0] != null ? started[0] : nextStarted()) != null);
        return started[0];
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private Activity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the package manager checks that the link's scheme is routed to
        // ProtocolActivity before that activity is built with it.
        ComponentName handler = view.resolveActivity(app.getPackageManager());
        assertEquals(ProtocolActivity.class.getName(), handler.getClassName());
        return Robolectric.buildActivity(ProtocolActivity.class, view.setComponent(handler)).setup().get();
    }

    private MainActivity startMain() {
        PageRouter.getInstance().openPage(app, "", "main");
        return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
    }

    @Test
    public void deepLinkOpensItsPageThroughWelcomeOnAColdStartAndStraightWhenRunning() {
        // On a cold start ProtocolActivity finishes and starts WelcomeActivity; welcome later
        // starts LoginInToPageActivity, which carries pageFrom "push" in st_bundle and then opens
        // the discover page.
        assertTrue(openLink("yunkezan://discover?pageFrom=push").isFinishing());
        Intent welcome = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), target(welcome));
        Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        Intent landing = awaitStarted();
        assertEquals(LoginInToPageActivity.class.getName(), target(landing));
        assertEquals("push", landing.getBundleExtra("st_bundle").getString("ST_EXTRA_PAGE_FROM"));
        Robolectric.buildActivity(LoginInToPageActivity.class, landing).setup();
        assertEquals(DiscoverActivity.class.getName(), target(nextStarted()));

        String url = "https://www.shop.example/front/index/detail?productId=2001";
        // The web link is encoded so its own query survives, and the second link skips welcome,
        // going straight to LoginInToPageActivity and then to the web view with source "outSide".
        openLink("yunkezan://webview?url=" + Uri.encode(url));
        landing = nextStarted();
        assertEquals(LoginInToPageActivity.class.getName(), target(landing));
        Robolectric.buildActivity(LoginInToPageActivity.class, landing).setup();
        Intent page = nextStarted();
        assertEquals(GeneralWebViewActivity.class.getName(), target(page));
        assertEquals(url, page.getBundleExtra("params").getString("url"));
        assertEquals("outSide", page.getBundleExtra("params").getString("source"));
    }

    private static MiscState.Report report(String containing) {
        // The reports received by the server are scanned for the first whose message contains the
        // text; null is returned until one arrives, so callers poll.
        for (MiscState.Report r : StubBackend.start().state().misc.reports()) {
            if (r.errorMessage.contains(containing)) return r;
        }
        return null;
    }

    @Test
    public void uncaughtExceptionOpensTheReportScreenWhichPostsIt() {
        String key = StubBackend.signIn(10001);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom 41"));
        // The handler is expected to kill the process and start CrashReportActivity, which posts
        // the report with the signed-in user's security key.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent crash = nextStarted();
        assertEquals(CrashReportActivity.class.getName(), target(crash));
        Robolectric.buildActivity(CrashReportActivity.class, crash).setup();
        StubBackend.idleUntil(() -> report("boom 41") != null);
        assertEquals(key, report("boom 41").securityKey);
        assertTrue(report("boom 41").errorMessage.contains("IllegalStateException"));
    }

    @Test
    public void aRefusedReportIsKeptAndPostedAtTheNextStart() {
        GsonStore<ExceptionInfo> store = new GsonStore<>(app, "GlobalExceptionInfoDB", ExceptionInfo.class);
        // the server refuses a report without text, three times
        CrashReportActivity.start(app, "");
        Robolectric.buildActivity(CrashReportActivity.class, nextStarted()).setup();
        // After the server refuses an empty report, the report stays saved in the
        // "GlobalExceptionInfoDB" store.
        StubBackend.idleUntil(() -> store.get() != null);

        ExceptionInfo kept = new ExceptionInfo();
        kept.setErrorMessage("kept crash 42");
        // The saved report is replaced with a known one; starting WelcomeActivity should post it
        // and then clear the store, so both conditions are polled together.
        store.put(kept);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        StubBackend.idleUntil(() -> report("kept crash 42") != null && store.get() == null);
    }

    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
    }

    private ExchangeDialog passphraseDialog() {
        startMain();
        // Right after MainActivity starts, a direct read returns null; the passphrase dialog
        // appears only after 800 ms of main-looper time.
        assertNull(ClipboardReader.getInstance(app).readPassphrase());
        shadowOf(Looper.getMainLooper()).idleFor(800, TimeUnit.MILLISECONDS);
        return (ExchangeDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void clipboardPassphraseShowsItsProductAndOpensIt() {
        StubBackend.signIn(10001);
        // The passphrase sits between "§" marks; the backend maps this one to product 2001, whose
        // title, price and commission fill the dialog.
        copy("打开App看看 §GZ2001§ 长隆门票");
        ExchangeDialog dialog = passphraseDialog();
        TextView title = dialog.findViewById(R.id.product_title);
        StubBackend.idleUntil(() -> title.getText().length() > 0);
        assertEquals("广州长隆野生动物世界门票", title.getText().toString());
        assertEquals("¥250.00", ((TextView) dialog.findViewById(R.id.product_price)).getText().toString());
        assertEquals("赚¥12.5", ((TextView) dialog.findViewById(R.id.product_commission)).getText().toString());
        dialog.findViewById(R.id.buy_now_btn).performClick();
        // Pressing buy closes the dialog and opens the product page in the web view with source
        // "kouling".
        assertFalse(dialog.isShowing());
        Intent page = nextStarted();
        assertEquals(GeneralWebViewActivity.class.getName(), target(page));
        assertEquals("https://www.shop.example/front/index/detail?productId=2001", page.getBundleExtra("params").getString("url"));
        assertEquals("kouling", page.getBundleExtra("params").getString("source"));
    }

    @Test
    public void unknownPassphraseShowsTheHint() {
        copy("§NOPE§");
        ExchangeDialog dialog = passphraseDialog();
        TextView hint = dialog.findViewById(R.id.exchange_hint_view);
        StubBackend.idleUntil(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.exchange_hint), hint.getText().toString());
        // A passphrase the backend does not know shows the hint text and leaves the buy button
        // disabled.
        assertFalse(dialog.findViewById(R.id.buy_now_btn).isEnabled());
    }

    private RelativeLayout homePopupFor(String cityCode) {
        SelectLocationResult city = new SelectLocationResult();
        city.setCityCode(cityCode);
        // The city code is saved under "SelectLocationResult", where MainActivity reads it for the
        // home popup.
        new GsonStore<SelectLocationResult>(app, "SelectLocationResult", SelectLocationResult.class).put(city);
        MainActivity main = startMain();
        main.onHomePopupComplete("test");
        return main.findViewById(2131296960);
    }

    @Test
    public void livePreviewsOfTheCityShowInThePopupAndClose() {
        RelativeLayout container = homePopupFor("440100");
        // The live popup is added as the last child of the container once the previews have
        // loaded.
        StubBackend.idleUntil(() -> container.getChildCount() > 0 && container.getChildAt(container.getChildCount() - 1) instanceof LivePopupView);
        LivePopupView popup = (LivePopupView) container.getChildAt(container.getChildCount() - 1);
        ViewPager pager = popup.findViewById(R.id.viewpager);
        StubBackend.idleUntil(() -> pager.getAdapter() != null);
        // L1 coming and L2 live; L3 has ended and L4 is another city's
        assertEquals(2, pager.getAdapter().getCount());
        StubBackend.idleUntil(() -> pager.getChildCount() == 2);
        String statuses = "";
        for (int i = 0; i < 2; i++) {
            statuses += ((TextView) pager.getChildAt(i).findViewById(R.id.status_textview)).getText() + ";";
        }
        assertTrue(statuses, statuses.contains("火热直播中;") && statuses.contains("直播预告："));
        ImageView poster = pager.getChildAt(0).findViewById(R.id.poster);
        Bitmap shown = ((BitmapDrawable) poster.getDrawable()).getBitmap();
        // The poster bitmap is expected at 542x735, and its top-left pixel is fully transparent.
        assertEquals(542, shown.getWidth());
        assertEquals(735, shown.getHeight());
        // rounded: the corners are cut away
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        popup.findViewById(R.id.closeArea).performClick();
        // An index of -1 means that closing removed the popup from the container.
        assertEquals(-1, container.indexOfChild(popup));
    }

    @Test
    public void noLivePreviewForTheCityShowsNothing() throws Exception {
        RelativeLayout container = homePopupFor("310100");
        // Because no event marks that nothing will be shown, the test idles 100 times with 20 ms
        // sleeps, about two seconds, before checking that no popup was added.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            assertFalse(container.getChildAt(i) instanceof LivePopupView);
        }
    }

    @Test
    public void engineeringMenuItemsAct() {
        EngModeActivity.start(startMain());
        EngModeActivity eng = Robolectric.buildActivity(EngModeActivity.class, nextStarted()).setup().get();
        android.widget.ListView menu = eng.findViewById(R.id.lvMenu);
        // Menu items are clicked by position: 1 stores miniPrgType 1, 3 leaves the user logged in,
        // and 7 opens the photo picker in multi mode for a result.
        menu.performItemClick(null, 1, 0);
        assertEquals(1, PreferenceStore.getInt(eng, "miniPrgType"));
        menu.performItemClick(null, 3, 0);
        assertTrue(UserSession.getInstance().isLoggedIn());
        menu.performItemClick(null, 7, 0);
        Intent picker = shadowOf(eng).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickupActivity_v2.class.getName(), target(picker));
        assertEquals("multi", picker.getBundleExtra("params").getString("mode"));
        Bundle picked = new Bundle();
        picked.putString("mode", "multi");
        picked.putStringArrayList("imgPaths", new ArrayList<>(Arrays.asList("file:///no/such/picture.jpg")));
        // Handing back a path to a file that does not exist should end in the image decode failure
        // toast.
        shadowOf(eng).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("params", picked));
        StubBackend.idleUntil(() -> "no 0 图片解码失败！".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) eng.findViewById(R.id.etLat)).setText("23.1");
        ((TextView) eng.findViewById(R.id.etCity)).setText("广州");
        // Saving the location writes the typed latitude and city to PreferenceStore and shows the
        // restart hint.
        eng.findViewById(R.id.btn4LocSave).performClick();
        assertEquals(23.1, PreferenceStore.getDouble(eng, "KEY_TEST_LOC_LAT"), 0);
        assertEquals("广州", PreferenceStore.getString(eng, "KEY_TEST_LOC_CITY"));
        assertEquals("设置已保存！重启或刷新生效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushLandingsReadTheProtocolAndClose() {
        for (Class<? extends Activity> cls : new Class[] {OppoTransparentActivity.class, XiaomiTransparentActivity.class}) {
            // Each push landing activity is given a protocol link and finishes right after setup.
            Intent push = new Intent(app, cls).putExtra("protocol", "yunkezan://discover");
            assertTrue(Robolectric.buildActivity(cls, push).setup().get().isFinishing());
        }
    }

    @Test
    public void eventReachesTheTraceEndpoint() {
        // The user id is set first so the trace carries "10001" in its "u" field.
        UserSession.getInstance().updateUserId("10001");
        new AppInfoModule(new ReactApplicationContext(app)).onEvent3("切换城市", "city_hot", "广州");
        // The traces are scanned on every poll, and the last one with event "city_hot" is kept for
        // the field checks.
        Map<String, String>[] found = new Map[1];
        StubBackend.idleUntil(() -> {
            for (Map<String, String> t : StubBackend.start().state().traces()) {
                if ("city_hot".equals(t.get("e"))) found[0] = t;
            }
            return found[0] != null;
        });
        // The trace maps the three onEvent3 arguments to "tt", "e" and "extra", beside the app
        // name in "s" and the user id in "u".
        assertEquals("sampleapp-android", found[0].get("s"));
        assertEquals("10001", found[0].get("u"));
        assertEquals("切换城市", found[0].get("tt"));
        assertEquals("广州", found[0].get("extra"));
    }
}
