package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.mivinor.pmt.common.CityInfoOperation;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.common.widget.LoadMoreListView;
import com.sollavex.net.entity.location.City;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** M1-M5: the material screens from the app's start against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {

    /** Opens a page id through the router as the app does and starts the activity it asks for. */
    private static <T extends Activity> ActivityController<T> open(String pageId, Bundle params, Class<T> cls) {
        AppContext app = AppContext.getAppContext();
        PageRouter.getInstance().openPage(app, "", pageId, params);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void setCity(String code, String name) {
        boolean[] done = {false};
        CityInfoOperation.getInstance().setCity(null, new City(code, name, name.replace("市", "")), c -> done[0] = true);
        StubBackend.idleUntil(() -> done[0]);
    }

    private static ListAdapter rows(LoadMoreListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Scrolls the list to its end and lets it settle, as a fling to the bottom does. */
    private static void scrollToEnd(LoadMoreListView list) {
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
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
        FragmentActivity discover = open("discover", null, com.mivinor.pmt.business.materiallist.discover.view.DiscoverActivity.class).get();
        assertEquals("广州", text(discover.getWindow().getDecorView(), R.id.tv_city).getText().toString());
        LoadMoreListView list = discover.findViewById(R.id.lv_cards);
        StubBackend.idleUntil(() -> rows(list).getCount() == 10);

        scrollToEnd(list);
        StubBackend.idleUntil(() -> rows(list).getCount() == 11);

        View row = rows(list).getView(0, null, list);
        TextView like = text(row, R.id.explore_like_count);
        assertEquals("赞", like.getText().toString());
        like.performClick();
        StubBackend.idleUntil(() -> "赞1".equals(text(rows(list).getView(0, null, list), R.id.explore_like_count).getText().toString()));
        assertTrue(text(rows(list).getView(0, null, list), R.id.explore_like_count).isSelected());
        like.performClick();
        StubBackend.idleUntil(() -> "赞".equals(text(rows(list).getView(0, null, list), R.id.explore_like_count).getText().toString()));

        // material 2 (row 9) is about a product: sharing it asks getUserInfo, share, getPoster and opens the share panel
        rows(list).getView(9, null, list).findViewById(R.id.explore_share_product_button).performClick();
        StubBackend.idleUntil(() -> discover.getSupportFragmentManager().findFragmentByTag("SharePanelFragment") != null);

        setCity("440300", "深圳市");
        StubBackend.idleUntil(() -> rows(list).getCount() == 1);
        assertEquals("深圳", text(discover.getWindow().getDecorView(), R.id.tv_city).getText().toString());
    }
}
