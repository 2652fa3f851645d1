/*
 * Drives the app's sharing flows end to end under Robolectric against the stub backend: each test
 * opens the poster screen, the settings page or a React Native container, taps through dialogs and
 * share panels, and then checks the clipboard, the saved files, the intent handed to WeChat and
 * the records the stub server received. setUp starts the backend, then the app, then signs in, so
 * every test begins signed in. Share panels only move when settle pumps their animations, so it
 * follows each tap that opens or closes one. nextStarted consumes each started intent, so the
 * tests read intents strictly in the order the app started them.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.gson.Gson;
import com.mivinor.pmt.base.SaveImgSuccessActivity;
import com.mivinor.pmt.business.poster.view.PosterActivity2;
import com.mivinor.pmt.business.settings.view.SettingsActivity;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.reactnative.container.bunket.RNContainer11;
import com.mivinor.pmt.reactnative.rnmodules.shareHelper.ShareHelperModule;
import com.mivinor.pmt.wxapi.WXEntryActivity;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stub.server.StubServer;

/** The poster screen, the share panels and WeChat, and saving images: from the app's start against the stub. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The product link in every poster payload; tests expect its shortened form in copied text and
     * the link itself, with channel parameters appended, in what reaches WeChat.
     */
    private static final String LINK = "https://www.shop.example/front/index/specialDetails?goodId=7";
    /**
     * Kept so tests can read the stub's recorded state, such as shortened links and share records.
     */
    private StubServer server;
    private AppContext app;

    @Before
    public void setUp() {
        // The backend starts before the app, and sign-in as user 10001 comes after the app is up.
        server = StubBackend.start();
        app = StubBackend.startApp();
        StubBackend.signIn(10001);
    }

    /** Opens the poster page as the RN router does (PosterActivity2.start4) and waits for its poster. */
    private PosterActivity2 openPoster(String json) {
        // A plain Activity is enough to call start4 from; only the intent it starts is used
        // afterwards.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PosterActivity2.start4(host, new Gson().fromJson(json, ShowPoster.class), 7);
        // Robolectric records started activities but does not launch them, so the poster activity
        // is built from the consumed intent.
        PosterActivity2 poster = Robolectric.buildActivity(PosterActivity2.class, nextStarted()).setup().get();
        // The bottom bar turning visible is taken as the sign that the poster data has loaded;
        // idleUntil keeps pumping until then.
        StubBackend.idleUntil(() -> poster.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
        return poster;
    }

    /** The activity the app starts next, once it has started one (the system's permission prompt aside). */
    private Intent nextStarted() {
        // Both checks only peek, so nothing is consumed until the intent at the head of the queue
        // names a component; only then does getNextStartedActivity take it.
        StubBackend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null
                && shadowOf(app).peekNextStartedActivity().getComponent() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** A tap a user makes: later than the click guard's interval after the last one. */
    static void tap(View v) {
        // Advancing the clock by one second first puts each tap past the click guard's interval,
        // so taps made back to back in a test are not dropped as double clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick returns true only when a click listener handled the click, so this also
        // fails on a view with no listener.
        assertTrue(v.performClick());
        // Runs the work the click posted before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the message dialog shown under tag. */
    static void tapDialog(FragmentActivity a, String tag, int buttonId) {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // findFragmentByTag gives null when no dialog is shown under the tag; the tag is the
        // failure message.
        assertNotNull(tag, d);
        tap(d.getDialog().findViewById(buttonId));
    }

    /**
     * Builds a ShowPoster JSON payload; Gson serialises the images as an array, so poster("a",
     * "b") yields "posterURL":["a","b"].
     */
    private static String poster(String... images) {
        return "{\"type\":1,\"title\":\"Lake ticket\",\"content\":\"Half price\",\"copyText\":\"Lake day \","
                + "\"url\":\"" + LINK + "\",\"thumbURL\":\"https://img.shop.example/t.png\","
                + "\"anchorData\":{\"type\":\"product\",\"item_id\":\"7\",\"activity_id\":\"3\"},"
                + "\"posterURL\":" + new Gson().toJson(images) + "}";
    }

    @Test
    public void posterScreenShowsCopiesAndSavesThePoster() {
        PosterActivity2 a = openPoster(poster("https://img.shop.example/p1.png", "https://img.shop.example/p2.png"));
        RecyclerView thumbs = a.findViewById(R.id.thumbnailRecycler);
        // Two images plus one footer item give 3.
        assertEquals(3, thumbs.getAdapter().getItemCount()); // two thumbnails and the footer
        String link = ((TextView) a.findViewById(R.id.linkView)).getText().toString();
        // The copy line is copyText followed directly by the stub's short form of LINK.
        assertEquals("Lake day " + server.state().posters.shorten(LINK), link);

        tap(a.findViewById(R.id.btn_copy));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // the first is selected: choosing the second selects all
        thumbs.measure(0, 0);
        // Measuring and laying out makes the RecyclerView bind its children, so getChildAt(1)
        // below is the second thumbnail.
        thumbs.layout(0, 0, 1000, 600);
        tap(thumbs.getChildAt(1).findViewById(R.id.selectIconView));
        // With the first poster selected by default, selecting the second means all are selected,
        // and the select-all button's label switches.
        assertEquals("取消全选", ((TextView) a.findViewById(R.id.btn_select_all)).getText().toString());

        tap(a.findViewById(R.id.btn_save));
        tapDialog(a, "ConfirmDlg", R.id.negative_button); // 确定
        // The success sheet is built from the intent the save started, then settled so its entry
        // animation finishes.
        SaveImgSuccessActivity sheet = Robolectric.buildActivity(SaveImgSuccessActivity.class, nextStarted()).setup().get();
        settle(sheet);
        assertEquals("文案已复制到剪切板", ((TextView) sheet.findViewById(R.id.first_hint_text)).getText().toString());
        // In this test nothing installs WeChat, yet the sheet still has to finish.
        tap(sheet.findViewById(R.id.share_btn)); // opens WeChat when installed, and closes the sheet
        settle(sheet);
        assertTrue(sheet.isFinishing());
        // Both selected posters are written under the public Pictures directory, into the app's
        // folder, so two files are expected.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "示例应用");
        assertEquals(2, dir.listFiles().length);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The share record reaches the stub asynchronously, so the test waits for the first one
        // before reading it.
        StubBackend.idleUntil(() -> !server.state().posters.shares().isEmpty());
        Map<String, String> share = server.state().posters.shares().get(0);
        assertEquals("promoter", share.get("kind"));
        // The productId matches the 7 carried by the poster payload.
        assertEquals("7", share.get("productId"));
    }

    /** Runs the panels' slide and fade animations as frames would: the test looper neither draws nor idles. */
    static void settle(FragmentActivity a) {
        // Forty rounds of 50 ms move the clock two seconds, pumping the queue, idle handlers and
        // view animations in every round.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The paused looper never runs idle handlers, so the queue's list is read reflectively
            // and each handler is called by hand.
            List<MessageQueue.IdleHandler> idle = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mIdleHandlers");
            // Iterating a copy lets handlers be removed from the live list without breaking the
            // loop.
            for (MessageQueue.IdleHandler h : new ArrayList<>(idle)) {
                // A handler returning false is removed, as MessageQueue itself does.
                if (!h.queueIdle()) {
                    idle.remove(h);
                }
            }
            // Dialog fragments draw in their own windows, outside the activity's decor view, so
            // their views are walked separately.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null) {
                    animate(f.getView());
                }
            }
            animate(a.getWindow().getDecorView());
        }
    }

    /**
     * Steps a view's unfinished animation to the current animation time, then recurses into every
     * child, so a whole window's animations advance together.
     */
    private static void animate(View v) {
        Animation anim = v.getAnimation();
        if (anim != null && !anim.hasEnded()) {
            if (!anim.isInitialized()) {
                // getTransformation needs an initialised animation; the view's own size is used
                // for both the object and parent dimensions.
                anim.initialize(v.getWidth(), v.getHeight(), v.getWidth(), v.getHeight());
            }
            anim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                animate(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The options of the channel panel (or of the panel under tag) in order: the keys their slots carry. */
    static String channels(FragmentActivity a) {
        // ShareSubPanelFragment is the tag of the channel panel that follows a share button.
        return channels(a, "ShareSubPanelFragment");
    }

    static String channels(FragmentActivity a, String tag) {
        // Looks only at the six option slots, skips the hidden ones and joins the tags of the
        // visible ones with single spaces, for example "wechat wechattimeline".
        View panel = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        StringBuilder keys = new StringBuilder();
        for (int id : new int[] {R.id.option0, R.id.option1, R.id.option2, R.id.option3, R.id.option4, R.id.option5}) {
            if (panel.findViewById(id).getVisibility() == View.VISIBLE) {
                keys.append(panel.findViewById(id).getTag()).append(' ');
            }
        }
        return keys.toString().trim();
    }

    static void pickChannel(FragmentActivity a, int optionId) {
        // Settling afterwards lets the panel's exit animation run before the test checks the
        // outcome.
        tap(((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ShareSubPanelFragment")).getView().findViewById(optionId));
        settle(a);
    }

    @Test
    public void inviteFromSettingsOffersWeChatChannelsAndSaysWeChatIsMissing() {
        // An empty source page id is enough for the router to start the settings activity.
        PageRouter.getInstance().openPage(app, "", "settings");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup().get();
        tap(settings.findViewById(R.id.box_invite));
        settle(settings);
        // Only the two WeChat channels are offered when the panel is opened from settings.
        assertEquals("wechat wechattimeline", channels(settings));
        pickChannel(settings, R.id.option0);
        // No WeChat package is installed in this test, so the first channel ends in the
        // not-installed toast.
        assertEquals("分享失败！微信尚未安装！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChannelPanelComesBackAfterARotationAndClosesOnAChoice() {
        PageRouter.getInstance().openPage(app, "", "settings");
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup();
        tap(settings.get().findViewById(R.id.box_invite));
        settle(settings.get());
        // recreate destroys and rebuilds the activity as a configuration change does; the fragment
        // manager restores the panel, and settle runs its restored animation.
        SettingsActivity turned = settings.recreate().get();
        settle(turned);
        assertEquals("wechat wechattimeline", channels(turned));
        pickChannel(turned, R.id.option0);
        // After a choice the panel fragment is removed, not merely hidden.
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("ShareSubPanelFragment"));
    }

    /** A WeChat app on the device, signed as the SDK checks. */
    static void installWeChat(Context context) throws ClassNotFoundException {
        // Installs a PackageInfo for the WeChat package into Robolectric's package manager so the
        // SDK treats WeChat as present.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        // The certificate is read from the SDK's own constant, so the signature check it performs
        // on the package matches.
        String cert = ReflectionHelpers.getStaticField(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        wx.signatures = new Signature[] {new Signature(cert)};
        shadowOf(context.getPackageManager()).installPackage(wx);
    }

    /** The message the app handed to WeChat (the SDK starts WeChat's entry activity with it). */
    private Bundle sentToWeChat() {
        // The SDK starts an activity in WeChat's package; its extras hold the serialised request,
        // which SendMessageToWX.Req can rebuild from the bundle.
        Intent toWx = nextStarted();
        assertEquals("com.tencent.mm", toWx.getComponent().getPackageName());
        return toWx.getExtras();
    }

    /** WeChat's answer, delivered to the app's WXEntryActivity as WeChat returns it. */
    private void answerFromWeChat(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // A freshly built WXEntryActivity receives the response directly through onResp; idling
        // then runs whatever it posts.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void posterLinkReachesWeChatAndItsAnswerSetsTheResult() throws Exception {
        // WeChat has to be installed before the poster opens so the share reaches the SDK instead
        // of the not-installed toast.
        installWeChat(app);
        PosterActivity2 a = openPoster(poster("https://img.shop.example/p1.png"));
        tap(a.findViewById(R.id.btn_share_link));
        settle(a);
        assertEquals("wechat wechattimeline", channels(a));
        pickChannel(a, R.id.option0);
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        // option0 is the chat channel, so the request targets a single chat session.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Lake ticket", req.message.title);
        assertEquals("Half price", req.message.description);
        // The link goes out with share_channel_source=wechat and channel=appShare appended after
        // its own goodId query.
        assertEquals(LINK + "&share_channel_source=wechat&channel=appShare", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        answerFromWeChat(BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A successful share produces two records, the promoter's share and the publicEvent share
        // record, so the test waits for both.
        StubBackend.idleUntil(() -> server.state().posters.shares().size() == 2); // the promoter's share and the share record
        Map<String, String> share = server.state().posters.shares().stream().filter(r -> r.get("kind").equals("publicEvent")).findFirst().get();
        // Joining the three fields checks kind, shareType 0 and shareParam 7 in one assertion.
        assertEquals("publicEvent 0 7", share.get("kind") + " " + share.get("shareType") + " " + share.get("shareParam"));

        // A second share of the same link, this time cancelled, replaces the earlier OK result.
        tap(a.findViewById(R.id.btn_share_link));
        settle(a);
        pickChannel(a, R.id.option0);
        // Consumes the intent to WeChat so later nextStarted calls do not see it.
        sentToWeChat();
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // On cancel the result intent carries a params bundle whose result is "cancel".
        assertEquals("cancel", shadowOf(a).getResultIntent().getBundleExtra("params").getString("result"));
    }

    @Test
    public void posterPhotoAndMiniProgramReachWeChat() throws Exception {
        installWeChat(app);
        PreferenceStore.put(app, "SHOW_MINI_SHARE", true); // as the start stores mergeConfig's switch
        // String.replace inserts the image count and mini-program fields after every opening brace
        // of the payload, the top-level one included.
        PosterActivity2 a = openPoster(poster("https://img.shop.example/p1.png").replace("{", "{\"posterImgCount\":1,"
                + "\"miniTitle\":\"Lake mini\",\"miniImgUrl\":\"https://img.shop.example/m.png\","));
        tap(a.findViewById(R.id.btn_share_photo));
        settle(a);
        // The photo button offers the poster variants of the two WeChat channels, and the chat one
        // sends an image object.
        assertEquals("wechat_poster wechattimeline_poster", channels(a));
        pickChannel(a, R.id.option0);
        assertTrue(new SendMessageToWX.Req(sentToWeChat()).message.mediaObject instanceof WXImageObject);

        // The mini-program button goes straight to WeChat with no channel panel in between.
        tap(a.findViewById(R.id.btn_mini_share));
        Bundle mini = sentToWeChat();
        assertEquals("Lake mini", new SendMessageToWX.Req(mini).message.title);
        // The mini-program path points at the product detail page for the payload's goodId 7.
        assertEquals("/pages/productDetail/specialDetail/index?goodId=7", mini.getString("_wxminiprogram_path"));
    }

    @Test
    public void savingBelowAndroid10AsksForStorageAndHonoursTheAnswer() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 28 so saving takes the runtime storage-permission branch; finally
        // puts the real value back so later tests see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28); // the branch that asks
        try {
            PosterActivity2 a = openPoster(poster("https://img.shop.example/p1.png"));
            String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            tap(a.findViewById(R.id.btn_save));
            tapDialog(a, "ConfirmDlg", R.id.negative_button);
            // The permission tips stay visible while the request is pending and are hidden once it
            // is answered.
            assertEquals(View.VISIBLE, a.findViewById(R.id.layout_auth_tips).getVisibility());
            // The request goes out with code 7, which the answers below pass back.
            assertEquals(7, shadowOf(a).getLastRequestedPermission().requestCode);
            // Robolectric does not answer permission prompts, so the denial is delivered by
            // calling the callback directly.
            a.onRequestPermissionsResult(7, storage, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            assertEquals("无法保存图片，请进入系统设置开启星河应用的存储权限", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, a.findViewById(R.id.layout_auth_tips).getVisibility());

            // once denied, a save is refused at once until the user allows storage in the settings
            Object asked = shadowOf(a).getLastRequestedPermission();
            ShadowToast.reset();
            tap(a.findViewById(R.id.btn_save));
            tapDialog(a, "ConfirmDlg", R.id.negative_button);
            assertEquals("无法保存图片，请进入系统设置开启星河应用的存储权限", ShadowToast.getTextOfLatestToast());
            assertSame(asked, shadowOf(a).getLastRequestedPermission()); // not asked again

            // Granting through the shadow is what lets the next save ask again and get past the
            // refusal.
            shadowOf(app).grantPermissions(storage);
            tap(a.findViewById(R.id.btn_save));
            tapDialog(a, "ConfirmDlg", R.id.negative_button);
            a.onRequestPermissionsResult(7, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            assertEquals(SaveImgSuccessActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void productShareFromReactNativeOffersTheFullPanelAndCopiesTheShortLink() {
        PageRouter.getInstance().openPage(app, "", "fireBarrel");
        // The React Native container opened for the fireBarrel page hosts the share panel.
        RNContainer11 rn = Robolectric.buildActivity(RNContainer11.class, nextStarted()).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // onHostResume gives the module context the container as its current activity, which the
        // module needs to show a panel.
        context.onHostResume(rn);
        new ShareHelperModule(context).shareProduct(JavaOnlyMap.of("title", "Lake ticket", "content", "Half price",
                "url", LINK, "copyText", "Lake day ", "thumbURL", "https://img.shop.example/t.png",
                "posterURL", JavaOnlyArray.of("https://img.shop.example/p1.png")));
        // The panel appears asynchronously after shareProduct, so the test waits for the fragment
        // before settling.
        StubBackend.idleUntil(() -> rn.getSupportFragmentManager().findFragmentByTag("SharePanelFragment") != null);
        settle(rn);
        // The full panel shows four options; option3 is the fourth, copyLink.
        assertEquals("shareWebPage sharePoster sharePostersToWXTimeline copyLink", channels(rn, "SharePanelFragment"));
        tap(((DialogFragment) rn.getSupportFragmentManager().findFragmentByTag("SharePanelFragment")).getView().findViewById(R.id.option3));
        settle(rn);
        // Copying waits for the link to be shortened, so the test waits on the confirmation toast
        // rather than on the clipboard.
        StubBackend.idleUntil(() -> "文案已复制！可直接粘贴".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Lake day " + server.state().posters.shorten(LINK), clip.getPrimaryClip().getItemAt(0).getText().toString());

        // the poster option: its gallery shares the chosen poster (rendered by getPosterUrl) to a chat
        new ShareHelperModule(context).shareProduct(JavaOnlyMap.of("title", "Lake ticket", "content", "Half price", "url", LINK,
                "posterURL", JavaOnlyArray.of("https://api.marketing.example/apiv2/marketing/getPosterUrl?id=1")));
        StubBackend.idleUntil(() -> rn.getSupportFragmentManager().findFragmentByTag("SharePanelFragment") != null);
        settle(rn);
        // option1 is sharePoster, which opens a dialog gallery of the posters.
        tap(((DialogFragment) rn.getSupportFragmentManager().findFragmentByTag("SharePanelFragment")).getView().findViewById(R.id.option1));
        settle(rn);
        // WeChat is not installed in this test, so sharing from the gallery ends in the
        // not-installed toast.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_poster));
        StubBackend.idleUntil(() -> "分享失败！微信尚未安装！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
