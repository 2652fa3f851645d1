/*
 * Shows the logged-in user's own posts: a header with avatar, nickname, post count and like count,
 * followed by a pull-to-refresh, paged list that can carry an optional reward header from the
 * config. It implements MyDynamicView for a MyDynamicMaterialPresenter that is created after the
 * views and asked at once for the first page. Item taps open the full-screen pager or a poster
 * share screen. Launching again while an instance exists triggers a refresh through onNewIntent.
 * Back presses go first to a video player with hidden controls, then to the open pager.
 */
package com.mivinor.pmt.business.materiallist.mydynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sollavex.net.entity.ConfigInfo;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.entity.material.UserDynamicInfo;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.base.BaseSaveImageActivity;
import com.mivinor.pmt.business.login.view.LoginActivity_v2;
import com.mivinor.pmt.business.mydynamic.view.PublishDynamicActivity;
import com.mivinor.pmt.business.poster.view.PosterActivity2;
import com.mivinor.pmt.business.poster.widget.PosterViewPager;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.config.ConfigManager;
import com.mivinor.pmt.common.share.forward.ForwardNewsCallback;
import com.mivinor.pmt.common.widget.LoadMoreListView;
import com.mivinor.pmt.common.widget.PullToRefreshView;
import com.mivinor.pmt.explore.adapter.ExploreAdapter;
import com.mivinor.pmt.explore.adapter.ExploreCallback;
import com.mivinor.pmt.explore.adapter.RuleDialogFragment;
import com.mivinor.pmt.video.player.MyPlayer;

import java.util.ArrayList;
import java.util.List;

import ui.input.ResultListener;

public class MyDynamicActivity extends BaseSaveImageActivity implements MyDynamicView,
        ExploreCallback, View.OnClickListener {
    public static final String PAGE_ID = "MyDynamic";
    /**
     * Assigned in onCreate after initViews; the refresh and load-more listeners read it only when
     * they fire, so they see the assigned value.
     */
    MyDynamicPresenter presenter;
    PullToRefreshView refreshLayout;
    LoadMoreListView listView;
    ExploreAdapter adapter;
    TextView emptyTextView;
    View badNetView;
    ResultListener loadingHelper;
    PosterViewPager posterViewPager;
    ForwardNewsCallback forwardNewsCallback;
    View noDataView;
    View noConfigView;

    /**
     * Set by addRewardHeader when the config or its display text is missing; showMaterialList
     * reads it to reveal noConfigView.
     */
    boolean showNoConfigTips = false;

    @Override
    public ForwardNewsCallback getForwardNewsCallback() {
        return forwardNewsCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built before the presenter exists, so any callback from loadFirstPage finds
        // every field assigned.
        initViews();

        presenter = new MyDynamicMaterialPresenter(this);
        presenter.loadFirstPage();
    }

    private void initViews() {
        setContentView(R.layout.activity_my_explore);
        // The avatar and nickname are read from UserSession once here; onNewIntent refreshes only
        // the list, not these.
        findViewById(R.id.ib_back).setOnClickListener(this);
        ((SimpleDraweeView) findViewById(R.id.sdv_icon)).setImageURI(UserSession.getInstance().getHeadImgUrl());
        ((TextView) findViewById(R.id.tv_user_name)).setText(UserSession.getInstance().getNickName());

        refreshLayout = findViewById(R.id.ptrv_refresh_holder);
        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        listView = findViewById(R.id.lv_cards);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });
        adapter = new ExploreAdapter(this, MyDynamicActivity.this, 1);
        listView.setAdapter(adapter);
        findViewById(R.id.iv_release).setOnClickListener(this);
        posterViewPager = findViewById(R.id.pv_poster);
        posterViewPager.enableSave();
        posterViewPager.release();
        posterViewPager.setLoadingTips("图片生成中...");

        emptyTextView = findViewById(R.id.tv_empty);
        badNetView = findViewById(R.id.ll_net_bad);
        badNetView.setOnClickListener(this);
        loadingHelper = new ActivityBinder(this);

        noDataView = findViewById(R.id.rl_loading);
        noConfigView = findViewById(R.id.tv_no_config);
        // Must run after listView is assigned, because it adds the header to the list.
        addRewardHeader();

        // Starts in the loading state: the empty text and the bad-network view are hidden, and the
        // binder's onFailure is called.
        showLoadingView();
    }

    /**
     * Same three outcomes as in DiscoverFragment: with no config or an empty display text it flags
     * showNoConfigTips and adds nothing; with an empty rule the header shows without an arrow and
     * without a click; otherwise a tap opens the rule dialog on this activity.
     */
    private void addRewardHeader() {
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        if (null == configInfo) {
            showNoConfigTips = true;
            return;
        }
        ConfigInfo.DiscoveryConfig discoveryConfig = configInfo.getDiscoveryConfig();
        if (null == discoveryConfig || TextUtils.isEmpty(discoveryConfig.getShowContentApp())) {
            showNoConfigTips = true;
            return;
        }
        View prizeView = LayoutInflater.from(this).inflate(R.layout.layout_rewards, null);
        ((TextView) prizeView.findViewById(R.id.tv_entry_text)).setText(discoveryConfig.getShowContentApp());
        if (TextUtils.isEmpty(discoveryConfig.getRewardRule())) {
            prizeView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        } else {
            prizeView.setOnClickListener(view -> RuleDialogFragment.newInstance(discoveryConfig.getRewardRule()).showDialog(this));
        }
        listView.addHeaderView(prizeView);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyDynamicActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task has the activities above
        // it cleared and receives onNewIntent, instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the platform teardown; presenter is always assigned in
        // onCreate, so it is non-null here.
        presenter.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hides a stale empty message and shows the refresh spinner before refreshing;
        // refreshFinish hides the spinner again.
        if (emptyTextView.getVisibility() == View.VISIBLE) {
            emptyTextView.setVisibility(View.GONE);
        }
        refreshLayout.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void showUserDynamicInfo(UserDynamicInfo info) {
        ((TextView) findViewById(R.id.tv_my_post_count)).setText(String.valueOf(info.getMovingNewsCount()));
        ((TextView) findViewById(R.id.tv_like_count)).setText(String.valueOf(info.getLikeCount()));
    }

    @Override
    public void showMaterialList(List<MaterialList.Material> materialList, boolean noMoreData) {
        // A null or empty list shows the placeholder and empty text and returns, leaving the
        // adapter's earlier items in place.
        if (null == materialList || materialList.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
            if (showNoConfigTips) {
                noConfigView.setVisibility(View.VISIBLE);
            }
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(R.string.empty_discover);
            emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.bg_empty), null, null);
            return;
        }
        // The footer is updated before the noMoreData check. When noMoreData is true the method
        // returns here, so the adapter keeps its current items and the placeholder views keep
        // their visibility.
        listView.showFooter(noMoreData, getString(R.string.tip_load_more));
        if (noMoreData) {
            return;
        }
        noDataView.setVisibility(View.GONE);
        noConfigView.setVisibility(View.GONE);
        adapter.setMaterials(materialList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showBigImg(String letter, ArrayList<String> imgUrls, int position, MaterialList.Video video) {
        posterViewPager.show(imgUrls, position, false, video);
    }

    @Override
    public void toShare(ShowPoster shareModel) {
        // Unlike the fragment, sharing opens a separate poster screen with the share model.
        PosterActivity2.start3(this, shareModel);
    }

    @Override
    public void loadMoreFinish() {
        listView.hideLoading();
    }

    @Override
    public void refreshFinish() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoadingView() {
        emptyTextView.setVisibility(View.GONE);
        badNetView.setVisibility(View.GONE);
        // onFailure here and onSuccess in hideLoadingView form the show and hide pair for the
        // loading state.
        loadingHelper.onFailure();
    }

    @Override
    public void hideLoadingView() {
        loadingHelper.onSuccess();
    }

    @Override
    public void showBadNet() {
        badNetView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyTextView.setText(R.string.bad_net_tips);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.bg_bad_net), null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_release:
                if (UserSession.getInstance().isLoggedIn()) {
                    PublishDynamicActivity.start(this);
                } else {
                    LoginActivity_v2.start(v.getContext());
                }
                EventHelper.onEvent(this, 15016, "click_myexplore_publishexplore");
                break;
            case R.id.ib_back:
                // Finishes directly, without going through onBackPressed, so the player and pager
                // checks do not run for this button.
                finish();
                break;
            case R.id.ll_net_bad:
                // Retry resets the state views first, then reloads from the first page rather than
                // calling refresh.
                showLoadingView();
                presenter.loadFirstPage();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Looks up the player anywhere in the window by a tag equal to its class's simple name.
        MyPlayer player = (MyPlayer) ((ViewGroup) getWindow().getDecorView()).findViewWithTag(MyPlayer.class.getSimpleName());
        if(player != null && player.isControlsHidden()) {
            player.requestPlayMode(1);
            return;
        }
        if (posterViewPager.isShowing()) {
            posterViewPager.hide();
            return;
        }
        super.onBackPressed();
    }
}
