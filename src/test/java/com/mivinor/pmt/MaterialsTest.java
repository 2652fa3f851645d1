/*
 * Robolectric tests that drive the material screens against the stub backend: the discover feed,
 * the user's own posts, the product materials page, the poster pager and the photo browser. Each
 * test starts the app through StubBackend, usually signs in and sets a city, and then opens a page
 * through PageRouter with open(). Because replies arrive asynchronously, each test polls with
 * StubBackend.idleUntil until the list adapters or views reach the expected state. Two tests swap
 * a StubServer route for a wrapping handler and put the previous handler back in a finally block,
 * so later tests get the normal replies.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
import com.mivinor.pmt.business.materiallist.discover.view.DiscoverActivity;
import com.mivinor.pmt.business.materiallist.mydynamic.MyDynamicActivity;
import com.mivinor.pmt.business.materiallist.productmaterial.ProductMaterialActivity;
import com.mivinor.pmt.business.poster.view.PhotoBrowserActivity;
import com.mivinor.pmt.business.poster.widget.PosterViewPager;
import com.mivinor.pmt.video.player.MyPlayer;
import com.mivinor.pmt.widget.MessageDialogFragment;
import com.sollavex.net.entity.bridge.ShowMaterialPage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.mivinor.pmt.common.CityInfoOperation;
import com.mivinor.pmt.common.config.ConfigManager;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.common.widget.LoadMoreListView;
import com.sollavex.net.entity.location.City;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubServer;

/** The material screens from the app's start against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {

    /** Opens a page id through the router as the app does and starts the activity it asks for. */
    private static <T extends Activity> ActivityController<T> open(String pageId, Bundle params, Class<T> cls) {
        // The router must start exactly the requested class, which is checked before the activity
        // is built from that same intent so any extras the router added reach it; setup() drives
        // the activity through create, start and resume.
        AppContext app = AppContext.getAppContext();
        PageRouter.getInstance().openPage(app, "", pageId, params);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void setCity(String code, String name) {
        // A one-element array gives the lambda a flag it can set, because a captured local must be
        // effectively final.
        boolean[] done = {false};
        // The short name drops "市", so "广州市" becomes "广州", which is the text the tv_city
        // assertions expect; the test then polls until the completion callback has run.
        CityInfoOperation.getInstance().setCity(null, new City(code, name, name.replace("市", "")), c -> done[0] = true);
        StubBackend.idleUntil(() -> done[0]);
    }

    private static ListAdapter rows(LoadMoreListView list) {
        // The list wraps its row adapter in a HeaderViewListAdapter, so row counts and row views
        // go through the wrapped adapter and leave out any header or footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Scrolls the list to its end and lets it settle, as a fling to the bottom does. */
    private static void scrollToEnd(LoadMoreListView list) {
        // Measuring and laying out at a fixed 720x1200 creates the child views, so the first
        // visible position and child count reflect the end of the list before the scroll callbacks
        // are called directly.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // The listener callbacks are called by hand in the order a real scroll produces them,
        // ending in the idle state, so the list can decide to load its next page.
        list.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void discoverFeedPagesLikesSharesAndFollowsTheCity() {
        StubBackend.startApp();
        StubBackend.signIn(10001);
        setCity("440100", "广州市");
        FragmentActivity discover = open("discover", null, DiscoverActivity.class).get();
        assertEquals("广州", text(discover.getWindow().getDecorView(), R.id.tv_city).getText().toString());
        LoadMoreListView list = discover.findViewById(R.id.lv_cards);
        // With city 440100 the first page holds 10 rows; the load after scrolling to the end adds
        // one more, which gives 11.
        StubBackend.idleUntil(() -> rows(list).getCount() == 10);

        scrollToEnd(list);
        StubBackend.idleUntil(() -> rows(list).getCount() == 11);

        // A fresh row view is taken from the adapter on each check because the like text is
        // redrawn there after the server replies.
        View row = rows(list).getView(0, null, list);
        TextView like = text(row, R.id.explore_like_count);
        // The like label shows "赞" with no number at zero; one click makes it "赞1" and selected,
        // and a second click on the same view brings back the bare label.
        assertEquals("赞", like.getText().toString());
        like.performClick();
        StubBackend.idleUntil(() -> "赞1".equals(text(rows(list).getView(0, null, list), R.id.explore_like_count).getText().toString()));
        assertTrue(text(rows(list).getView(0, null, list), R.id.explore_like_count).isSelected());
        like.performClick();
        StubBackend.idleUntil(() -> "赞".equals(text(rows(list).getView(0, null, list), R.id.explore_like_count).getText().toString()));

        // material 2 (row 9) is about a product: sharing it asks getUserInfo, share, getPoster and opens the share panel
        rows(list).getView(9, null, list).findViewById(R.id.explore_share_product_button).performClick();
        // The share panel only counts as shown once its fragment is found under the
        // "SharePanelFragment" tag.
        StubBackend.idleUntil(() -> discover.getSupportFragmentManager().findFragmentByTag("SharePanelFragment") != null);

        // Switching to 440300 reloads the feed, and that city has a single row in the backend.
        setCity("440300", "深圳市");
        StubBackend.idleUntil(() -> rows(list).getCount() == 1);
        assertEquals("深圳", text(discover.getWindow().getDecorView(), R.id.tv_city).getText().toString());
    }

    @Test
    public void productLinksOfATicketActivityAndOfAShowCarryTheSkuAndTheWeChatId() {
        StubBackend.startApp();
        StubBackend.signIn(10001);
        String path = "/apiv2/marketing/getPoster";
        StubServer server = StubBackend.start();
        List<String> links = new ArrayList<>();
        StubServer.Handler[] real = new StubServer.Handler[1];
        // route() returns the handler it replaces; that handler is kept in an array so the
        // wrapping lambda can record the url parameter and still delegate to it.
        real[0] = server.route(path, (r, st) -> {
            links.add(r.param("url"));
            return real[0].handle(r, st);
        });
        try {
            setCity("110100", "北京市");
            DiscoverActivity discover = open("discover", null, DiscoverActivity.class).get();
            LoadMoreListView list = discover.findViewById(R.id.lv_cards);
            // The Beijing feed has two product rows; each share waits until one more poster link
            // has been recorded, so the first loop waits for 1 and the second for 2.
            StubBackend.idleUntil(() -> rows(list).getCount() == 2);
            for (int i = 0; i < 2; i++) {
                int shared = i + 1;
                rows(list).getView(i, null, list).findViewById(R.id.explore_share_product_button).performClick();
                StubBackend.idleUntil(() -> links.size() == shared);
            }
        } finally {
            // Restoring the saved handler in finally keeps the recording wrapper from staying in
            // place when an assertion fails.
            server.route(path, real[0]);
        }
        // anyMatch with startsWith checks each expected link prefix regardless of the order of
        // shares or any trailing parameters.
        assertTrue(links.toString(), links.stream().anyMatch(u -> u.startsWith("https://www.promoter.example/front/index/"
                + "entranceTicketDetails?weChatId=7&hotelId=5&goodId=601&skuId=88&activityId=3&isRoom=1")));
        assertTrue(links.toString(), links.stream().anyMatch(u -> u.startsWith("https://www.promoter.example/front/index/"
                + "showTicketDetails?goodId=602&weChatId=7&activityId=0")));
    }

    @Test
    public void discoverFirstLoadFailureShowsRetryStateUntilSignedInAgain() {
        StubBackend.startApp();
        // A saved login whose key is "expired" makes the first feed request fail, which should
        // bring up the retry view.
        UserSession.getInstance().saveLoginInfoWithProfile("expired", 1, true, true, "u", "", "n");
        setCity("440100", "广州市");
        ActivityController<DiscoverActivity> c = open("discover", null, DiscoverActivity.class);
        View badNet = c.get().findViewById(R.id.ll_net_bad);
        StubBackend.idleUntil(() -> badNet.getVisibility() == View.VISIBLE);
        assertEquals("网络好像有点问题，点击重试", text(c.get().getWindow().getDecorView(), R.id.tv_empty).getText().toString());

        StubBackend.signIn(10001);
        // After a real sign-in, pausing and resuming the same activity is expected to reload the
        // feed and hide the retry view.
        c.pause().resume();
        LoadMoreListView list = c.get().findViewById(R.id.lv_cards);
        StubBackend.idleUntil(() -> rows(list).getCount() == 10);
        assertEquals(View.GONE, badNet.getVisibility());
    }

    @Test
    public void discoverShowsTheRewardHeaderOfTheAppConfigAndANextStartKeepsItWhenTheFetchFails() {
        StubBackend.startApp();
        // The app config must be loaded before the feed opens so the reward header can read its
        // text.
        StubBackend.idleUntil(() -> ConfigManager.getInstance().getConfigInfo() != null);
        DiscoverActivity discover = feedOfGuangzhou();
        LoadMoreListView list = discover.findViewById(R.id.lv_cards);
        // Position 0 of the outer wrapping adapter is the header view, not a row.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        assertEquals("发布优质素材，审核通过即得奖励", text(header, R.id.tv_entry_text).getText().toString());
        header.performClick();
        // Idling the main looper lets the click's fragment transaction commit before the "dialog"
        // tag is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment rule = (DialogFragment) discover.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("每条素材审核通过奖励1元，被分享一次再奖励0.1元，每日最多10元。",
                text(rule.getDialog().getWindow().getDecorView(), R.id.tv_dlg_msg).getText().toString());

        // the next start reads the saved config; its fetch fails and leaves it
        boolean[] asked = {false};
        StubServer server = StubBackend.start();
        // The config endpoint now replies with a NO_DATA error and sets a flag, so the test knows
        // the new start's fetch actually happened.
        StubServer.Handler real = server.route("/appapi/public/configInfo", (r, st) -> {
            asked[0] = true;
            return StubServer.Reply.error(StubServer.NO_DATA, "暂无配置");
        });
        try {
            ConfigManager.init();
            StubBackend.idleUntil(() -> asked[0]);
            // The extra sleep gives the failed reply time to be handled before the saved config is
            // checked.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            server.route("/appapi/public/configInfo", real);
        }
        // The reward text read back is still the one from the first config, so a failed fetch does
        // not overwrite the saved copy.
        assertEquals("发布优质素材，审核通过即得奖励",
                ConfigManager.getInstance().getConfigInfo().getDiscoveryConfig().getShowContentApp());
    }

    /** User 10001 signed in with 广州 as the city opens the discover feed; its first page is shown. */
    private DiscoverActivity feedOfGuangzhou() {
        StubBackend.startApp();
        StubBackend.signIn(10001);
        setCity("440100", "广州市");
        DiscoverActivity discover = open("discover", null, DiscoverActivity.class).get();
        LoadMoreListView list = discover.findViewById(R.id.lv_cards);
        StubBackend.idleUntil(() -> rows(list).getCount() == 10);
        return discover;
    }

    @Test
    public void sharingAMaterialCopiesItsTextAndOffersToSaveItsImagesWithThePoster() {
        DiscoverActivity discover = feedOfGuangzhou();
        LoadMoreListView list = discover.findViewById(R.id.lv_cards);
        // Sharing the material itself, not its product, copies its text to the clipboard and then
        // asks whether to save its images.
        rows(list).getView(9, null, list).findViewById(R.id.explore_share_explore_button).performClick();
        StubBackend.idleUntil(() -> confirmDialog(discover) != null);
        ClipboardManager clip = (ClipboardManager) discover.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("带娃去广州塔，提前买票不用排队。", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("是否保存图片？", text(confirmDialog(discover).getDialog().getWindow().getDecorView(), R.id.message).getText().toString());
    }

    private static MessageDialogFragment confirmDialog(FragmentActivity a) {
        // The first added MessageDialogFragment is returned, and null while none is shown, so
        // callers can poll this method until it is non-null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageDialogFragment && f.isAdded()) return (MessageDialogFragment) f;
        }
        return null;
    }

    /** Confirms the save dialog and waits for the saved message. */
    private static void confirmSave(FragmentActivity a) {
        StubBackend.idleUntil(() -> confirmDialog(a) != null);
        // The button is looked up by the id negative_button, and its "确定" label is checked so the
        // test is sure it taps the confirming choice.
        TextView ok = confirmDialog(a).getDialog().findViewById(R.id.negative_button);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        // String.valueOf turns a missing toast into "null", so the poll does not throw before any
        // toast exists.
        StubBackend.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至"));
    }

    @Test
    public void myPostsShowCountsAndEveryAuditState() {
        StubBackend.startApp();
        StubBackend.signIn(10001);
        MyDynamicActivity my = open("MyDynamic", null, MyDynamicActivity.class).get();
        LoadMoreListView list = my.findViewById(R.id.lv_cards);
        StubBackend.idleUntil(() -> rows(list).getCount() == 10);
        // The header shows the full post total of 13 while the list shows only its first page of
        // 10, and a like total of 11.
        assertEquals("13", text(my.getWindow().getDecorView(), R.id.tv_my_post_count).getText().toString());
        assertEquals("11", text(my.getWindow().getDecorView(), R.id.tv_like_count).getText().toString());
        View newest = rows(list).getView(0, null, list);
        // The newest post comes first and is a rejected one, so its status label and the
        // reviewer's reason are checked.
        assertEquals("审核不通过", text(newest, R.id.explore_status_label).getText().toString());
        assertEquals("图片与内容不符", text(newest, R.id.explore_suggestion_text).getText().toString());
    }

    @Test
    public void myPostsOfAUserWithoutPostsShowTheEmptyState() {
        StubBackend.startApp();
        // User 10002 has no posts in the backend, so the empty view and a count of "0" are
        // expected.
        StubBackend.signIn(10002);
        MyDynamicActivity my = open("MyDynamic", null, MyDynamicActivity.class).get();
        TextView empty = my.findViewById(R.id.tv_empty);
        StubBackend.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无素材", empty.getText().toString());
        assertEquals("0", text(my.getWindow().getDecorView(), R.id.tv_my_post_count).getText().toString());
    }

    /** The product page as the web page's showMaterialPage bridge command hands it over. */
    private static ActivityController<ProductMaterialActivity> productMaterials(String pageJson) {
        StubBackend.startApp();
        StubBackend.signIn(10001);
        // A null JSON yields a null page, which buildStartIntent is given unchanged for the case
        // without a page.
        ShowMaterialPage page = pageJson == null ? null : new Gson().fromJson(pageJson, ShowMaterialPage.class);
        return Robolectric.buildActivity(ProductMaterialActivity.class,
                ProductMaterialActivity.buildStartIntent(AppContext.getAppContext(), page)).setup();
    }

    @Test
    public void productMaterialsListThePostsAboutTheProduct() {
        ProductMaterialActivity a = productMaterials("{\"goodId\":501,\"productName\":\"广州塔门票\"}").get();
        LoadMoreListView list = a.findViewById(R.id.list);
        // Product 501 has two material rows, each labelled with the product name from the page
        // JSON.
        StubBackend.idleUntil(() -> rows(list).getCount() == 2);
        assertEquals("广州塔门票", text(rows(list).getView(0, null, list), R.id.explore_product_name).getText().toString());
    }

    @Test
    public void productWithoutMaterialsOrWithoutPageShowsItsState() {
        ProductMaterialActivity a = productMaterials("{\"goodId\":502}").get();
        TextView status = a.findViewById(R.id.status_text);
        StubBackend.idleUntil(() -> status.getVisibility() == View.VISIBLE);
        // Product 502 has no materials, so the status text replaces the list.
        assertEquals("该商品暂无素材", status.getText().toString());

        ActivityController<ProductMaterialActivity> none = productMaterials(null);
        // Without a page the error text is already shown after setup, with no backend wait.
        assertEquals("网络好像有点问题，点击重试", text(none.get().getWindow().getDecorView(), R.id.status_text).getText().toString());
        none.get().findViewById(R.id.btn_load_fail).performClick(); // no page to load again: the state stays
        assertEquals("网络好像有点问题，点击重试", text(none.get().getWindow().getDecorView(), R.id.status_text).getText().toString());
        // The controller is destroyed here because this second activity is built inside the same
        // test.
        none.destroy();
    }

    @Test
    public void pagerOpensAtTheTappedImageSavesItAndPlaysTheVideo() {
        DiscoverActivity discover = feedOfGuangzhou();
        LoadMoreListView list = discover.findViewById(R.id.lv_cards);
        // material 3 has a video: its cover comes first, then its one image
        rows(list).getView(8, null, list).findViewById(R.id.explore_grid_image_2).performClick();
        PosterViewPager pager = discover.findViewById(R.id.pv_poster);
        assertTrue(pager.isShowing());
        // Tapping the second grid image of row 8 opens the pager on the second of its two items,
        // so the counter reads "2/2".
        assertEquals("2/2", text(pager, R.id.counter).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // no double tap
        pager.findViewById(R.id.saveImage).performClick();
        confirmSave(discover);

        ViewPager pages = pager.findViewById(R.id.viewPager);
        // Jumping without smooth scroll and then idling lets the counter update to "1/2" before it
        // is read.
        pages.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", text(pager, R.id.counter).getText().toString());
        // The page whose last child is an ImageView is taken as the video page; if none matches,
        // first stays null and the click after the loop fails the test.
        ViewGroup first = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pages.getChildAt(i);
            if (page.getChildAt(page.getChildCount() - 1) instanceof ImageView) first = page;
        }
        first.getChildAt(first.getChildCount() - 1).performClick();
        View photo = first.findViewById(R.id.bodyImageView);
        // Clicking that last child should start playback, which hides bodyImageView and leaves a
        // MyPlayer as the page's first child.
        StubBackend.idleUntil(() -> photo.getVisibility() == View.GONE);
        assertTrue(first.getChildAt(0) instanceof MyPlayer);

        // A second idle second separates this tap from the earlier one, as before the first save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.findViewById(R.id.saveImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // On a video page the save tap opens the "SaveVideoDialog" fragment instead of the image
        // confirm dialog.
        DialogFragment saveVideo = (DialogFragment) discover.getSupportFragmentManager().findFragmentByTag("SaveVideoDialog");
        saveVideo.getDialog().findViewById(R.id.save_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the downloader stand-in resolves no download link for the file id
        assertEquals("获取下载链接失败", ShadowToast.getTextOfLatestToast());
        // Back closes the pager rather than the activity, which the isHidden check confirms.
        discover.onBackPressed();
        assertTrue(pager.isHidden());
    }

    private static Bundle photos(String... urls) {
        // The router parameters carry the photo list under "photoUrls" and the start index as a
        // double under "curIndex".
        Bundle params = new Bundle();
        params.putStringArrayList("photoUrls", new ArrayList<>(Arrays.asList(urls)));
        params.putDouble("curIndex", 1);
        return params;
    }

    @Test
    public void photoBrowserCountsAndSavesThePhotos() {
        StubBackend.startApp();
        PhotoBrowserActivity a = open("photo_browser", photos("https://img.shop.example/m/1-1.jpg",
                "https://img.shop.example/m/1-2.jpg", "https://img.shop.example/m/2-1.jpg"), PhotoBrowserActivity.class).get();
        // With three photos and index 1, the browser opens on the second photo, so the counter
        // reads "2/3".
        assertEquals("2/3", text(a.getWindow().getDecorView(), R.id.pageCounter).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.photo_indicator).getVisibility());
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3/3", text(a.getWindow().getDecorView(), R.id.pageCounter).getText().toString());
        a.findViewById(R.id.save).performClick();
        confirmSave(a);
    }

    @Test
    public void photoBrowserWithoutPhotosFinishesAndWithAProductReturnsTheBuyPress() {
        StubBackend.startApp();
        // With an empty photo list the browser finishes right after setup.
        assertTrue(open("photo_browser", photos(), PhotoBrowserActivity.class).get().isFinishing());

        Bundle params = photos("https://img.shop.example/m/1-1.jpg");
        Bundle product = new Bundle();
        product.putString("title", "广州塔门票");
        // A "product" bundle adds a buy button; pressing it sets RESULT_OK with an actionType of
        // "buyPress" inside the "params" bundle of the result.
        params.putBundle("product", product);
        PhotoBrowserActivity a = open("photo_browser", params, PhotoBrowserActivity.class).get();
        assertEquals("1/1", text(a.getWindow().getDecorView(), R.id.pageCounter).getText().toString());
        a.findViewById(R.id.modelBuyBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("buyPress", shadowOf(a).getResultIntent().getBundleExtra("params").getString("actionType"));
    }
}
