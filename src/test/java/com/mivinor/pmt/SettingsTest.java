/*
 * Drives the settings screens from the page router on a stubbed backend: cache clearing, the
 * profile and invite links, logout, the privacy switch and its links, the personal-information
 * detail lists, and the update check through download and install. setUp starts the app and
 * reports installed version 1.0.0; installed() also resets AppVersion's cached field so the next
 * read sees the new value. Every user tap goes through tap(), which moves the clock before
 * clicking. Activities are taken in order from the app shadow's queue of started intents, so each
 * open() or webPageUrl() consumes the next one.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.mivinor.pmt.business.main.view.MainActivity;
import com.mivinor.pmt.business.settings.service.DownloadApkService;
import com.mivinor.pmt.business.settings.view.NewVersionTipActivity;
import com.mivinor.pmt.business.settings.view.PPCLActivity;
import com.mivinor.pmt.business.settings.view.PPCLDetailActivity;
import com.mivinor.pmt.business.settings.view.PermissionMgrActivity;
import com.mivinor.pmt.business.settings.view.PrepareUnRegActivity;
import com.mivinor.pmt.business.settings.view.PrivacyMgrActivity;
import com.mivinor.pmt.business.settings.view.SettingsActivity;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.common.share.SharePresenter;
import com.mivinor.pmt.webview.GeneralWebViewActivity;
import com.sollavex.utils.AppVersion;
import com.sollavex.utils.PrefsHelper;
import java.io.File;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stub.server.StubServer;

/** Settings, privacy, the personal-information list and the app update, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set in setUp from StubBackend.startApp; started intents, services, permissions and system
     * services are read from it.
     */
    private AppContext app;

    @Before
    public void setUp() {
        app = StubBackend.startApp();
        // Lower than the latest version the stub answers, so an update check finds one unless a
        // test installs a newer version.
        installed("1.0.0");
    }

    /** A user's tap, a while after the last one (ClickGuard drops taps within 500 ms). */
    private static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The installed version as the package manager reports it (AppVersion keeps the first one it reads). */
    private void installed(String versionName) {
        // The shadow package manager's info is changed in place, then the cached static is
        // cleared; without the clear, AppVersion would keep reporting the version it read first.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
        ReflectionHelpers.setStaticField(AppVersion.class, "versionName", null);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Consumes the next started intent and checks it targets type before building the activity;
     * with no started intent it fails with a NullPointerException instead.
     */
    private <T extends android.app.Activity> T open(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Settings opened as the app opens it: page id "settings" through PageRouter. */
    private SettingsActivity openSettings() {
        PageRouter.getInstance().openPage(app, "", "settings");
        return open(SettingsActivity.class);
    }

    /**
     * The toast is reset first so a toast from an earlier check cannot end the wait. Returns the
     * started intent, or null when the check ended with a toast only.
     */
    private Intent checkUpdate() {
        ShadowToast.reset();
        tap(openSettings().findViewById(R.id.box_update));
        Intent[] started = new Intent[1];
        // Keeps the first intent found, since nextStarted removes it from the queue.
        StubBackend.idleUntil(() -> (started[0] = started[0] != null ? started[0] : nextStarted()) != null
                || ShadowToast.getLatestToast() != null);
        return started[0];
    }

    @Test
    public void clearCacheEditInfoInviteAndLogout() throws Exception {
        // Refreshing the user info loads the promoter detail, whose invite code the share link
        // below uses.
        StubBackend.signIn(10001);
        UserSession.getInstance().refreshUserInfo(); // as a WeChat login does
        StubBackend.idleUntil(() -> UserSession.getInstance().getPopularizerDetail() != null);
        // A file placed in the cache dir; clearing the cache must delete it.
        File cached = new File(app.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        SettingsActivity settings = openSettings();
        tap(settings.findViewById(R.id.box_clear_cache));
        StubBackend.idleUntil(() -> "缓存已清除！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());

        tap(settings.findViewById(R.id.box_edit_info));
        assertEquals("https://www.app-site.example/front/promoter/edit", webPageUrl());
        tap(settings.findViewById(R.id.box_invite));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("ShareSubPanelFragment"));
        // The share helper is read from the presenter's field to check the invite page link.
        SharePresenter invite = ReflectionHelpers.getField(settings.getSharePresenter(), "shareHelper");
        assertEquals("https://www.app-site.example/front/index/appDownload?inviteCode=YKZ501", invite.getPageUrl());

        // Logout ends the session and finishes settings; a reopened settings page hides logout and
        // the invite tap opens no share panel.
        tap(settings.findViewById(R.id.button_logout));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
        settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.button_logout).getVisibility());
        tap(settings.findViewById(R.id.box_invite));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("ShareSubPanelFragment"));
    }

    @Test
    public void updateCheckFindsAForcedUpdateDownloadsAndInstalls() throws Exception {
        Intent tip = checkUpdate();
        // The stub's latest version is forced: the ignore button is hidden and back does not
        // finish the tip.
        assertTrue(tip.getBooleanExtra("isForce", false));
        NewVersionTipActivity activity = Robolectric.buildActivity(NewVersionTipActivity.class, tip).setup().get();
        assertEquals("3.10.1", ((TextView) activity.findViewById(R.id.textview_version_string)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.button_ignore_update).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Installs a package under the system downloads provider's name and allows package
        // installs before tapping update.
        PackageInfo downloadsApp = new PackageInfo();
        downloadsApp.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloadsApp);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        tap(activity.findViewById(R.id.button_update_now));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Two zeros are PERMISSION_GRANTED for both storage permissions.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0});
        // Cleared so the later nextStarted returns only the install intent.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("https://download.shop.example/app/app-3.10.1.apk", service.getStringExtra("url"));

        // create then startCommand(flags 0, startId 1) starts the download the service was given.
        DownloadApkService downloader = Robolectric.buildService(DownloadApkService.class, service).create().startCommand(0, 1).get();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(app.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(service.getStringExtra("url"), request.getUri().toString());
        // While the request runs, the service posts a progress notification; the wait checks its
        // title.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        NotificationManager notifications = (NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE);
        StubBackend.idleUntil(() -> "正在下载PMT升级包".equals(shadowOf(notifications).getNotification(R.drawable.logo_notify)
                .extras.getCharSequence(Notification.EXTRA_TITLE)));

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries download id 0, which the service has to match to its request
        // before it installs.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.mivinor.pmt.FileProvider", install.getData().getAuthority());
        // After success the install intent points at the app's FileProvider and the progress
        // notification is gone.
        assertNull(shadowOf(notifications).getNotification(R.drawable.logo_notify));
        downloader.onDestroy();
    }

    @Test
    public void updateCheckComparesTheInstalledVersion() {
        // An installed version equal to the latest gives a toast and no tip.
        installed("3.10.1");
        assertNull(checkUpdate());
        assertEquals("已经是最新版本了哦！", ShadowToast.getTextOfLatestToast());

        // 3.9.12 against 3.10.1 must find an update: compared part by part, 9 < 10, whereas as
        // plain strings 3.9.12 would sort after 3.10.1.
        installed("3.9.12");
        Intent tip = checkUpdate();
        assertFalse(tip.getBooleanExtra("isForce", true));
        assertEquals("1. 新增素材中心\n2. 提现流程优化", tip.getStringExtra("msg"));
    }

    /**
     * Starts main through the router, then idles the main looper for up to 3000 ms as
     * System.currentTimeMillis counts, dropping other started intents; returns the first tip
     * intent, or null if none appeared.
     */
    private Intent startMain() {
        PageRouter.getInstance().openPage(app, "", "main");
        Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = nextStarted();
            if (started != null && NewVersionTipActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void mainChecksForAnUpdateUntilOneIsIgnored() {
        installed("3.9.12");
        Intent tip = startMain();
        assertFalse(tip.getBooleanExtra("isForce", true));
        NewVersionTipActivity activity = Robolectric.buildActivity(NewVersionTipActivity.class, tip).setup().get();
        // Ignoring the non-forced update finishes the tip, and the next start of main shows no
        // tip.
        tap(activity.findViewById(R.id.button_ignore_update));
        assertTrue(activity.isFinishing());
        assertNull(startMain());
    }

    @Test
    public void updateCheckReportsANetworkError() throws Exception {
        // route returns the handler it replaces; it is put back in finally so the endpoint answers
        // normally after this test.
        StubServer server = StubBackend.start();
        StubServer.Handler latest = server.route("/appapi/messagecenter/appLatestVersion", (r, st) -> {
            throw new IllegalStateException("down");
        });
        try {
            assertNull(checkUpdate());
            assertEquals("网络好像有点问题，请稍后再试...", ShadowToast.getTextOfLatestToast());
        } finally {
            server.route("/appapi/messagecenter/appLatestVersion", latest);
        }
    }

    @Test
    public void privacySwitchWritesWhatTheAppInfoModuleReadsAndLinksOpenWebPages() {
        // User 10002's settings; the recommendation box starts checked.
        StubBackend.signIn(10002);
        tap(openSettings().findViewById(R.id.box_privacy_mgr));
        PrivacyMgrActivity privacy = open(PrivacyMgrActivity.class);
        CheckBox recommend = privacy.findViewById(R.id.checkbox_customized_recommendation);
        assertTrue(recommend.isChecked());
        // Unchecking stores true under key s in the gxhrecmd prefs and shows a restart notice.
        recommend.performClick();
        assertTrue(new PrefsHelper(app, "gxhrecmd").getBoolean("s"));
        assertEquals("已关闭个性化推荐！重启后生效", ShadowToast.getTextOfLatestToast());

        tap(privacy.findViewById(R.id.box_cloud_privacy));
        assertEquals("https://www.app-site.example/front/index/privacyPolicy", webPageUrl());
        tap(privacy.findViewById(R.id.box_prepare_unreg));
        tap(open(PrepareUnRegActivity.class).findViewById(R.id.button_goto_web_unreg));
        assertEquals("https://www.app-site.example/front/userCenter/accountCancel", webPageUrl());
        tap(privacy.findViewById(R.id.box_permission_mgr));
        open(PermissionMgrActivity.class);
    }

    private String webPageUrl() {
        Intent intent = nextStarted();
        assertEquals(GeneralWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("params").getString("url");
    }

    /**
     * Opens settings and the list page, finds the rows as siblings of R.id.imagebox_stock_market,
     * taps each TextView whose text equals title, then opens the detail page and waits until its
     * items have loaded.
     */
    private ViewGroup detail(String title) {
        tap(openSettings().findViewById(R.id.box_ppcl));
        PPCLActivity list = open(PPCLActivity.class);
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.imagebox_stock_market).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Every matching row is tapped; with no match no detail page starts and open() fails.
            if (row instanceof TextView && title.contentEquals(((TextView) row).getText())) {
                tap(row);
            }
        }
        PPCLDetailActivity page = open(PPCLDetailActivity.class);
        ViewGroup items = page.findViewById(R.id.items_container);
        StubBackend.idleUntil(() -> items.getChildCount() > 0);
        return items;
    }

    /**
     * Text of the R.id.text view inside row i of the loaded items.
     */
    private static String rowText(ViewGroup items, int i) {
        return ((TextView) items.getChildAt(i).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void personalInformationDetailShowsTheCollectedRows() {
        StubBackend.signIn(10001);
        ViewGroup items = detail("身份证收集明细");
        assertEquals(1, items.getChildCount());
        assertEquals("110101199001011234", rowText(items, 0));
        // The account's phone number has its own entry, beside the travellers' phone numbers.
        UserSession.getInstance().setTelephone("13800000001");
        assertEquals("13800000001", rowText(detail("电话号码收集明细"), 0));
        // The travellers' phone list still reads from the stub's data, not from the number just
        // set on the session.
        assertEquals("13800000011", rowText(detail("旅客电话号码收集明细"), 0));

        // User 10002 has no bank card records, so the list shows a single placeholder row.
        StubBackend.signIn(10002);
        items = detail("银行卡收集明细");
        assertEquals("暂无记录", rowText(items, 0));
    }
}
