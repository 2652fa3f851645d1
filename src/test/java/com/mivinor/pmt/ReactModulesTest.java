/*
 * Runs the app's React Native container page and native modules under Robolectric and checks what
 * FakeCatalyst recorded: component runs, script loads and emitted events. setUp starts the stub
 * backend, then installs FakeCatalyst on that app, and the ReactApplicationContext it returns is
 * the one every module and view manager here is built against. module() takes a module from
 * AppReactPackage's list. promise() and settle() turn the bridge's Promise into a value the test
 * waits for by idling the stub backend. Pages are reached as the app reaches them: PageRouter
 * starts an intent on the app, and the test builds the activity from that intent.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.mivinor.pmt.business.main.view.MainActivity;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer11;
import com.mivinor.pmt.reactnative.rnmodules.appinfo.AppInfoModule;
import com.mivinor.pmt.reactnative.rnmodules.location.LocationModule;
import com.mivinor.pmt.reactnative.rnmodules.net.RestApiModule;
import com.mivinor.pmt.reactnative.test.BlankTestActivity;
import com.mivinor.pmt.reactnative.test.RestApiModuleTestActivity;
import com.mivinor.pmt.reactpackage.AppReactPackage;
import com.mivinor.pmt.video.player.MyPlayer;
import com.mivinor.pmt.rnhost.FakeCatalyst;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.mivinor.pmt.business.scan.ScanActivity;
import com.mivinor.pmt.business.withdraw.view.WithdrawActivity;
import com.mivinor.pmt.reactnative.rnmodules.player.VideoPlayerPackage;
import com.mivinor.pmt.reactnative.rnmodules.router.RouterModule;
import com.mivinor.pmt.reactnative.rnmodules.wheelpicker.WheelPickerPackage;
import java.time.Duration;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's RN pages and native modules, called as JS would call them (no JS engine here). */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {
    /**
     * The app StubBackend.startApp returns; shadowOf(app) is where router-started intents and
     * granted permissions are read and set.
     */
    private AppContext app;
    /**
     * Bridge context from FakeCatalyst.install; it must be created after app, since install takes
     * the started app.
     */
    private ReactApplicationContext context;

    @Before
    public void setUp() {
        app = StubBackend.startApp();
        context = FakeCatalyst.install(app);
    }

    /**
     * Asks a new AppReactPackage for its module list on each call and returns the first entry that
     * is an instance of type, so a registered subclass would also match; fails the test with
     * AssertionError when no entry matches.
     */
    private <T extends NativeModule> T module(Class<T> type) {
        for (NativeModule m : new AppReactPackage().createNativeModules(context)) {
            if (type.isInstance(m)) return type.cast(m);
        }
        throw new AssertionError("not registered: " + type);
    }

    /** A promise as the bridge makes it: resolve/reject land in answer. */
    private static Promise promise(AtomicReference<Object> answer) {
        // Resolve stores its first argument as the answer; reject stores an Exception whose
        // message is its first argument turned into text, so callers tell failure from success
        // with instanceof Exception (as the 404 and unknown-city checks do). A resolve with null
        // leaves answer null, which settle cannot tell from no answer yet.
        return new PromiseImpl(args -> answer.set(args[0]), args -> answer.set(new Exception(String.valueOf(args[0]))));
    }

    /**
     * Keeps the stub backend running until some answer is stored, then returns it; callers reuse
     * one reference only after setting it back to null.
     */
    private static Object settle(AtomicReference<Object> answer) {
        StubBackend.idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Opens page "fireBarrel" with productId p-9, takes the intent the router started on app, and
     * runs the container through setup (create, start, resume), so its script load and component
     * run are recorded by the time this returns.
     */
    private RNContainer11 openContainerPage() {
        Bundle params = new Bundle();
        params.putString("productId", "p-9");
        PageRouter.getInstance().openPage(app, "main", "fireBarrel", params);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(RNContainer11.class, intent).setup().get();
    }

    /**
     * Depth-first text of a view tree, each piece followed by ';': a TextView gives its text, an
     * AdapterView gives each adapter item's toString, and a ViewGroup adds its children's texts in
     * order. A dialog whose list holds items A and B and no other text gives "A;B;".
     */
    private static String texts(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + ";";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.AdapterView) {
            android.widget.Adapter a = ((android.widget.AdapterView<?>) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) sb.append(a.getItem(i)).append(";");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void containerPageRunsItsComponentWithTheProps() {
        openContainerPage();
        // Exactly one recorded run means the page started its component once; element 0 of a run
        // is the component name, element 1 the parameters map.
        List<Object[]> runs = FakeCatalyst.calls("AppRegistry.runApplication");
        assertEquals(1, runs.size());
        assertEquals("fireBarrel", runs.get(0)[0]);
        ReadableMap props = (ReadableMap) runs.get(0)[1];
        assertEquals("fireBarrel", props.getMap("initialProps").getString("containerComponentName"));
        // Element 1 of the first script-load call is the asset path the page loads its bundle
        // from.
        assertEquals("assets://ProductDetail.bundle", FakeCatalyst.calls("Catalyst.loadScriptFromAssets").get(0)[1]);
    }

    @Test
    public void rnTestScreensStart() {
        // A bare Activity acts as the launcher, so shadowOf(host) holds the intents each test
        // screen's start helper fires.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RestApiModuleTestActivity.start(host);
        Robolectric.buildActivity(RestApiModuleTestActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Taking run 0 works because this is the first component run in the test; the REST test
        // screen runs a component whose name is not its own class name.
        assertEquals("LocationModuleTest", FakeCatalyst.calls("AppRegistry.runApplication").get(0)[0]);

        BlankTestActivity.start(host);
        BlankTestActivity blank = Robolectric.buildActivity(BlankTestActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The close button finishes the blank screen and sets a result intent whose "params"
        // bundle carries key b.
        blank.findViewById(R.id.btn_close).performClick();
        assertTrue(blank.isFinishing());
        assertEquals("back from BlankTestActivity", shadowOf(blank).getResultIntent().getBundleExtra("params").getString("b"));
    }

    @Test
    public void appInfoAnswersAndLoginLogoutChangeTheSession() {
        openContainerPage();
        AppInfoModule appInfo = module(AppInfoModule.class);
        // fromWechatId goes in as the string "3" and is read back below as the int 3.
        appInfo.login(JavaOnlyMap.of("securityKey", "k-77", "fromWechatId", "3", "isPromoter", true,
                "isShowFunMoney", false));
        // Login takes effect asynchronously, so the test waits for the session before asking for
        // the info.
        StubBackend.idleUntil(() -> UserSession.getInstance().isLoggedIn());
        AtomicReference<Object> answer = new AtomicReference<>();
        // An empty options map; the reply holds login state, key, fromWechatId and isPromoter as
        // written by login.
        appInfo.get(new JavaOnlyMap(), promise(answer));
        ReadableMap info = (ReadableMap) settle(answer);
        assertTrue(info.getBoolean("isLogin"));
        assertEquals("k-77", info.getString("securityKey"));
        assertEquals(3, info.getInt("fromWechatId"));
        assertTrue(info.getBoolean("isPromoter"));
        // Logout is asynchronous as well; the wait ends only once the session reports logged out.
        appInfo.logout(new JavaOnlyMap());
        StubBackend.idleUntil(() -> !UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void switchTabFromJsReachesMain() {
        PageRouter.getInstance().openPage(app, "", "main");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The switch lands asynchronously: the test waits for a fragment tagged with tabName, then
        // checks that some run used the RNComponentName, so the tab hosts that RN component.
        module(AppInfoModule.class).switchMainTab(null, JavaOnlyMap.of("tabName", "mine", "RNComponentName", "Mine"));
        StubBackend.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("mine") != null);
        assertTrue(FakeCatalyst.calls("AppRegistry.runApplication").stream().anyMatch(run -> "Mine".equals(run[0])));
    }

    @Test
    public void locationMatchesACityAndSetsTheHomeCity() {
        openContainerPage();
        LocationModule location = module(LocationModule.class);
        AtomicReference<Object> answer = new AtomicReference<>();
        location.getHomeCity2(new JavaOnlyMap(), promise(answer)); // downloads the regions first
        // With no home city set yet, the answer is flagged as the default.
        assertTrue(((ReadableMap) settle(answer)).getBoolean("isDefault"));

        // Cleared so settle waits for this call's reply instead of returning the previous one.
        answer.set(null);
        // Matches city and district names against the regions the first call downloaded.
        location.find(JavaOnlyMap.of("city", "深圳市", "district", "南山区"), promise(answer));
        ReadableMap found = (ReadableMap) settle(answer);
        assertTrue(found.getBoolean("result"));
        assertEquals("南山区", found.getString("district"));

        answer.set(null);
        location.setHomeCity2(JavaOnlyMap.of("city", "深圳市", "district", "南山区"), promise(answer));
        // The city code and district name come from the stub's region data.
        ReadableMap home = ((ReadableMap) settle(answer)).getMap("homeCityInfo");
        assertEquals("440300", home.getString("cityCode"));
        assertEquals("南山区", home.getString("districtName"));

        answer.set(null);
        // Once a home city is set, the default flag is false and the stored city's short name is
        // reported.
        location.getHomeCity2(new JavaOnlyMap(), promise(answer));
        ReadableMap now = (ReadableMap) settle(answer);
        assertFalse(now.getBoolean("isDefault"));
        assertEquals("深圳", now.getMap("homeCityInfo").getString("cityNameAbbr"));

        answer.set(null);
        // A city missing from the regions rejects the promise, so settle returns an Exception.
        location.setHomeCity2(JavaOnlyMap.of("city", "不存在市"), promise(answer));
        assertTrue(settle(answer) instanceof Exception);
    }

    /**
     * One REST call made as JS makes it; returns the resolved map or, on rejection, an Exception.
     */
    private Object request(JavaOnlyMap js) {
        AtomicReference<Object> answer = new AtomicReference<>();
        module(RestApiModule.class).request(js, promise(answer));
        return settle(answer);
    }

    @Test
    public void requestsFromJsReachTheStubAndAnswerItsJson() {
        openContainerPage();
        // Signs in user 10001 so the user-info call below answers for that user.
        String key = StubBackend.signIn(10001);
        ReadableMap got = (ReadableMap) request(JavaOnlyMap.of("url", "https://api.shop.example/mapi/admin/getParams",
                "method", "GET", "requestHeader", new JavaOnlyMap(), "params", JavaOnlyMap.of("a", "1")));
        assertEquals(1000, got.getInt("code"));
        assertEquals("stub-header-v1", got.getMap("content").getString("APIGEEHEADER2"));
        // The method is sent in lower case with a form body, as JS may send it, and still reaches
        // the stub's handler.
        got = (ReadableMap) request(JavaOnlyMap.of("url", "https://api.shop.example/appapi/public/getUserInfo",
                "method", "post", "bodySerializeType", "form", "requestHeader", new JavaOnlyMap(),
                "params", new JavaOnlyMap()));
        assertEquals(10001, got.getMap("content").getInt("userId"));
        // A path the stub does not serve answers 404, and the module rejects with a message naming
        // the status.
        Object failed = request(JavaOnlyMap.of("url", "https://api.shop.example/no/such/path",
                "method", "GET", "requestHeader", new JavaOnlyMap(), "params", new JavaOnlyMap()));
        assertTrue(((Exception) failed).getMessage().contains("HTTP 404"));
    }

    /** Waits until the page has started the given activity (skipping others), as it reached the system. */
    private static ShadowActivity.IntentForResult awaitStarted(Activity page, Class<?> target) {
        // A one-element array lets the lambda hand its find back out. Each poll drains the whole
        // started-for-result queue and keeps the last intent whose component is target; intents
        // for other activities are dropped and later calls cannot see them.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        StubBackend.idleUntil(() -> {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(page).getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(target.getName())) found[0] = r;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void routerOpensNativePagesTheScanPageAndTheMapChooser() {
        RNContainer11 page = openContainerPage();
        RouterModule router = module(RouterModule.class);
        router.startActivity("", "withdraw", JavaOnlyMap.of("k", "v"), 7);
        ShadowActivity.IntentForResult opened = awaitStarted(page, WithdrawActivity.class);
        assertEquals(WithdrawActivity.class.getName(), opened.intent.getComponent().getClassName());
        // FragmentActivity adds the fragment's index in the upper bits of the request code, so
        // only the low 16 bits are compared.
        assertEquals(7, opened.requestCode & 0xffff); // the fragment's own request code
        // The opened page is told which container page opened it.
        assertEquals("fireBarrel", opened.intent.getStringExtra("fromPageId"));

        // Keeps router calls a second apart in clock time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        router.startActivity("", "qr_scan", new JavaOnlyMap(), 0);
        // The scan route asks for the camera permission first; Robolectric does not answer the
        // request, so the test grants it and delivers the result itself before the scan page
        // starts.
        StubBackend.idleUntil(() -> shadowOf(page).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        awaitStarted(page, ScanActivity.class);

        // A ResolveInfo registered for a geo view intent makes the package manager report one app
        // that handles map links, which the address route lists in its chooser.
        ResolveInfo map = new ResolveInfo();
        map.activityInfo = new ActivityInfo();
        map.activityInfo.packageName = map.activityInfo.name = "com.autonavi.minimap";
        map.activityInfo.applicationInfo = new ApplicationInfo();
        map.activityInfo.applicationInfo.processName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")), map);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        router.startActivity("", "address", JavaOnlyMap.of("latitude", 23.13, "longitude", 113.26, "name", "Store"), 0);
        // The chooser is a dialog; texts reads its whole window, so the expected sequence is the
        // map entry followed by a cancel entry.
        StubBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(menu).contains("使用高德地图导航;取消;"));
    }

    @Test
    public void playerViewTakesItsPropsAndReportsPlayState() {
        RNContainer11 page = openContainerPage();
        // Wraps the bridge context with the page as its activity, as a mounted view's context
        // would have.
        ThemedReactContext themed = new ThemedReactContext(context, page);
        ViewManager manager = new VideoPlayerPackage().createViewManagers(context).get(0);
        assertEquals("YKRNPlayerView", manager.getName());
        // Initial props are applied at creation; the last two arguments, state and responder
        // handler, are not needed here.
        ViewGroup player = (ViewGroup) manager.createView(themed, new ReactStylesDiffMap(JavaOnlyMap.of("source",
                JavaOnlyMap.of("fileId", "f-1", "coverUrl", "https://img.shop.example/c.jpg", "autoPlay", false))), null, null);
        // Index 0 is kept as the cover and index 1 is the child tapped to play.
        assertEquals(2, player.getChildCount());
        View cover = player.getChildAt(0);
        player.getChildAt(1).performClick();
        // Runs the work the tap posts to the main looper, which adds the player and lets it report
        // prepared.
        shadowOf(Looper.getMainLooper()).idle();
        // the tap puts the player under the cover; the cover goes once the player reports it is prepared
        assertTrue(player.getChildAt(0) instanceof MyPlayer);
        assertEquals(View.GONE, cover.getVisibility());
        // A second source with a cover, played: its player takes the place of the first.
        MyPlayer first = (MyPlayer) player.getChildAt(0);
        // A new source replaces the props; tapping the last child plays it.
        manager.updateProperties(player, new ReactStylesDiffMap(JavaOnlyMap.of("source",
                JavaOnlyMap.of("fileId", "f-2", "coverUrl", "https://img.shop.example/d.jpg"))));
        player.getChildAt(player.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getChildAt(0) instanceof MyPlayer && player.getChildAt(0) != first);
        // The first player is removed from the view, not only covered.
        assertEquals(-1, player.indexOfChild(first));
    }

    @Test
    public void wheelPickerSendsTheSelectedValue() {
        // Gives FakeCatalyst a UIManagerModule, through which the wheel's selection event goes
        // out.
        FakeCatalyst.nativeModules.put(UIManagerModule.class, new UIManagerModule(context, new ArrayList<>(), -1));
        ThemedReactContext themed = new ThemedReactContext(context, app);
        ViewManager manager = new WheelPickerPackage().createViewManagers(context).get(0);
        View wheel = manager.createView(themed, new ReactStylesDiffMap(JavaOnlyMap.of("data", JavaOnlyArray.of(
                JavaOnlyMap.of("value", 10, "label", "a"), JavaOnlyMap.of("value", 20, "label", "b"),
                JavaOnlyMap.of("value", 30, "label", "c")), "selectedIndex", 0)), null, null);
        wheel.setId(41);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 600);
        // One row is 40 dp; at density 1.0 that is 40 px, so the drag from y 300 to 220 moves two
        // rows up, from index 0 to 2, whose value is 30.
        float step = 40 * app.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 300 - 2 * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 300 - 2 * step, 0));
        List<Object[]> events = FakeCatalyst.calls("RCTEventEmitter.receiveEvent");
        // Only the release sends an event: exactly one, named for the page selection, carrying the
        // selected value under "data".
        assertEquals(1, events.size());
        assertEquals("wheelCurvedPickerPageSelected", events.get(0)[1]);
        assertEquals(30, ((ReadableMap) events.get(0)[2]).getInt("data"));
    }
}
