/*
 * Drives the promotion record screen end to end under Robolectric against the stub backend. Each
 * test signs in a stub user, opens the screen through the page router and pumps the looper until
 * the loading dialog has closed and a list, placeholder or error view shows. Helpers then lay the
 * whole list out and flatten each row to a string. Assertions read those strings to check date
 * grouping, paging to the end footer, the promote and row-click targets, and the empty and
 * failed-load states.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mivinor.pmt.business.poster.view.PosterActivity2;
import com.mivinor.pmt.business.promotionrecord.view.PromotionRecordActivity;
import com.mivinor.pmt.common.store.GsonStore;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.webview.GeneralWebViewActivity;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Promotion records: from the app's start, signed in, against the stub backend (stubdata/promotion.json). */
@RunWith(RobolectricTestRunner.class)
public class PromotionRecordTest {
    /**
     * Set before each test; open passes it to the router and reads the started intent back from
     * its shadow.
     */
    private AppContext app;

    @Before
    public void setUp() {
        app = StubBackend.startApp();
    }

    /** Opens the page id as the app's web and RN callers do and waits for the first answer. */
    private PromotionRecordActivity open() {
        // Under Robolectric, startActivity only records the intent on the application's shadow; it
        // is read back here and given to buildActivity so the screen is created with the router's
        // extras.
        PageRouter.getInstance().openPage(app, "", PromotionRecordActivity.PAGE_ID, new Bundle());
        Intent intent = shadowOf(app).getNextStartedActivity();
        PromotionRecordActivity a = Robolectric.buildActivity(PromotionRecordActivity.class, intent).setup().get();
        // setup() runs the activity through create, start and resume, which sends the first
        // request; idleUntil then pumps until settled holds.
        StubBackend.idleUntil(() -> settled(a));
        return a;
    }

    private static boolean settled(PromotionRecordActivity a) {
        // Requiring a dialog that exists and is no longer showing keeps this false before the
        // loading dialog has appeared; after that, any one of the list, placeholder or error view
        // being visible counts as an answer.
        return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing() && (a.findViewById(R.id.recyclerview).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.waitting_view).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
    }

    /** The list laid out tall enough for every row: one view per adapter position. */
    private static List<View> rows(PromotionRecordActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // Idles first so adapter changes still queued on the main looper are applied before
        // measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 720 by 20000 pixel size leaves room for every row, so each adapter position
        // gets a bound view holder; with a short height, off-screen positions would have no holder
        // and reading itemView would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rows.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** "D date" for a date row, "alias|status|label|pv" for a record row, "F text" for the footer. */
    private static List<String> texts(PromotionRecordActivity a) {
        List<String> out = new ArrayList<>();
        for (View v : rows(a)) {
            // Row kinds are told apart by structure: a date row is itself the TextView with id
            // message, a record row contains txt_status, and anything else is taken as the footer;
            // "外滩酒店|推广||12" is a record whose reward label is empty.
            if (v.getId() == R.id.message) {
                out.add("D " + ((TextView) v).getText());
            } else if (v.findViewById(R.id.txt_status) != null) {
                out.add(text(v, R.id.footer_label) + "|" + text(v, R.id.txt_status) + "|" + text(v, R.id.reward_label)
                        + "|" + text(v, R.id.txt_pv));
            } else {
                out.add("F " + text(v, R.id.footer_label));
            }
        }
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Date rows show ISO dates counted back from today, so day(1) is "D " plus yesterday in
     * yyyy-MM-dd form, as LocalDate.toString gives.
     */
    private static String day(int daysAgo) {
        return "D " + LocalDate.now().minusDays(daysAgo);
    }

    @Test
    public void r1ShowsRecordsByDateAndLoadsPagesUntilTheEnd() {
        // The stub data gives user 10001 records over several of the last seven days, enough for
        // more than one page.
        StubBackend.signIn(10001);
        PromotionRecordActivity a = open();
        List<String> first = texts(a);
        assertEquals(day(0) + "   今日推广商品数据将在凌晨更新", first.get(0));
        assertEquals("青城山一日游|推广|推广￥|35", first.get(1));
        assertEquals("熊猫基地门票|已结束|推广|3", first.get(2));
        assertEquals("外滩酒店|推广||12", first.get(3));
        assertEquals(day(1), first.get(4));
        assertEquals(day(3), first.get(9));
        // The first page holds 14 rows and ends with the load-more footer: today's date row with
        // its update note, its records, then earlier days.
        assertEquals("F 点击加载更多", first.get(first.size() - 1));
        assertEquals(14, first.size());

        List<View> rows = rows(a);
        // Tapping the footer asks for the next page; the wait ends once the list has grown past
        // the first page's 14 rows.
        rows.get(rows.size() - 1).performClick();
        StubBackend.idleUntil(() -> texts(a).size() > 14);
        List<String> all = texts(a);
        // The third day's records go on past the page's end: no second date row for them.
        assertEquals("黄浦江游船|推广|推广￥|5", all.get(13));
        // Index 13 continues the third day from the first page without a new date row, and the
        // next date row follows directly.
        assertEquals(day(5), all.get(14));
        assertEquals(day(6), all.get(16));
        assertEquals("大梅沙一日游|已结束|推广￥|1", all.get(17));
        assertEquals("F 已经到底啦，仅展示近7日推广数据", all.get(18));
        assertEquals(19, all.size());
        rows = rows(a);
        // At the end the footer shows the seven-day note and has no click listener, so no further
        // page can be requested.
        assertFalse(rows.get(rows.size() - 1).hasOnClickListeners());
    }

    @Test
    public void promoteOpensThePosterScreenWithTheStubsPoster() {
        StubBackend.signIn(10001);
        PromotionRecordActivity a = open();
        // Row 0 is today's date row, so row 1 is the first record.
        rows(a).get(1).findViewById(R.id.btn_promote).performClick();
        StubBackend.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(PosterActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The poster screen's data is read back from the GsonStore under the key
        // "PosterActivity2", checking what the promote tap saved for that screen.
        ShowPoster shown = new GsonStore<ShowPoster>(a, "PosterActivity2", ShowPoster.class).get();
        // The promotion parameter differs per record, so the pattern accepts any word characters
        // there.
        assertTrue(shown.getUrl(), shown.getUrl().matches(
                "https://www\\.promo-service\\.example/front/index/detail\\?page=intro&productType=1&weChatId=1&promotion=\\w+"));
        assertTrue(shown.getPosterURL().get(0), shown.getPosterURL().get(0).contains("/getPosterUrl?id="));
        assertEquals("https://img.shop.example/goods/101p.jpg", shown.getPosterURL().get(1));
        assertEquals("青城山一日游", shown.getCopyText());
    }

    @Test
    public void anEndedRecordCannotBePromotedAndARowOpensItsProductLink() {
        StubBackend.signIn(10001);
        PromotionRecordActivity a = open();
        List<View> rows = rows(a);
        // Row 2 is the record with status 已结束; its promote button has no listener, while the
        // active record in row 1 has one.
        assertFalse(rows.get(2).findViewById(R.id.btn_promote).hasOnClickListeners());
        assertTrue(rows.get(1).findViewById(R.id.btn_promote).hasOnClickListeners());

        // Tapping a record row itself opens its product page in the general web view, passing the
        // URL and a source tag in the params bundle.
        rows.get(3).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), web.getComponent().getClassName());
        Bundle params = web.getBundleExtra("params");
        assertEquals("https://www.promo-service.example/front/index/roomList?weChatId=1&hotelId=7", params.getString("url"));
        assertEquals("promoterecord", params.getString("source"));
    }

    @Test
    public void noRecordsShowThePlaceholderAndAFailedLoadIsRetriedFromTheErrorView() {
        // User 10002 has no records, so the placeholder shows and the list stays hidden.
        StubBackend.signIn(10002);
        PromotionRecordActivity empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.waitting_view).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerview).getVisibility());

        // Signing in and then revoking that key on the stub server makes the next request fail as
        // not signed in; the message appears both as a toast and in the error view's tip.
        String key = StubBackend.signIn(10001);
        StubBackend.start().state().revokeKey(key);
        PromotionRecordActivity a = open();
        View error = a.findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Not signed in or the sign-in has expired", ShadowToast.getTextOfLatestToast());
        assertEquals("Not signed in or the sign-in has expired", ((TextView) a.findViewById(R.id.txt_tip)).getText().toString());

        // Tapping the error view hides it and shows the loading dialog straight away; the key is
        // still revoked, so the retry fails and the error view comes back.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StubBackend.idleUntil(() -> settled(a));
        assertEquals(View.VISIBLE, error.getVisibility());
    }
}
