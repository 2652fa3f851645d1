/*
 * Shows the material list for one product. It reads a ShowMaterialPage from the launch intent,
 * builds the views and hands paging to ProductMaterialPresenter, which calls back through the
 * ProductMaterialView methods to switch between the loading, list, empty and bad-network states.
 * Pull-to-refresh and load-more at the end of the list are passed on to the presenter, while the
 * adapter's ExploreCallback methods open a full-screen image pager or the poster screen. A header
 * built from the discovery config is added when that config has display text; otherwise noConfig
 * makes an empty list also show a notice.
 */
package com.mivinor.pmt.business.materiallist.productmaterial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sollavex.net.entity.ConfigInfo;
import com.sollavex.net.entity.bridge.ShowMaterialPage;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.sollavex.net.entity.discover.MaterialList;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseSaveImageActivity;
import com.mivinor.pmt.business.mydynamic.view.PublishDynamicActivity;
import com.mivinor.pmt.business.poster.view.PosterActivity2;
import com.mivinor.pmt.business.poster.widget.PosterViewPager;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.config.ConfigManager;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.common.widget.LoadMoreListView;
import com.mivinor.pmt.common.widget.PullToRefreshView;
import com.mivinor.pmt.explore.adapter.ExploreAdapter;
import com.mivinor.pmt.explore.adapter.ExploreCallback;
import com.mivinor.pmt.explore.adapter.RuleDialogFragment;
import com.mivinor.pmt.video.player.MyPlayer;

import ui.input.ResultListener;

import java.util.ArrayList;
import java.util.List;

public class ProductMaterialActivity extends BaseSaveImageActivity
        implements ProductMaterialView, ExploreCallback, View.OnClickListener {

    public static final String PAGE_ID = "product_material";

    ShowMaterialPage productPage;

    ResultListener loadingHelper;
    FrescoUtil.EmptyCallback forwardNewsCallback;

    PullToRefreshView refreshView;
    LoadMoreListView listView;
    ExploreAdapter adapter;
    TextView statusText;
    View emptyView;
    View badNetView;
    View noticeView;

    PosterViewPager posterViewPager;

    ProductMaterialContract presenter;

    /**
     * Set when the config or its display text is missing, so an empty result also shows
     * noticeView.
     */
    boolean noConfig = false;

    /**
     * The page data is wrapped in a Bundle stored under the "productData" extra. onCreate reads it
     * back with getBundleExtra and then getParcelable under that same key, so both keys must stay
     * in step.
     */
    public static Intent buildStartIntent(Context context, ShowMaterialPage productData) {
        Intent starter = new Intent(context, ProductMaterialActivity.class);
        Bundle data = new Bundle();
        data.putParcelable("productData", productData);
        starter.putExtra("productData", data);
        return starter;
    }

    public static void start(Context context, ShowMaterialPage productData) {
        context.startActivity(buildStartIntent(context, productData));
    }

    /**
     * Starts for a result so that requestCode comes back in the caller's onActivityResult; start3
     * routes that result to the fragment instead.
     */
    public static void start2(Activity activity, ShowMaterialPage productData, int requestCode) {
        Intent intent = buildStartIntent(activity, productData);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start3(Fragment fragment, ShowMaterialPage productData, int requestCode) {
        Intent intent = buildStartIntent(fragment.getContext(), productData);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Hides the status text and the retry button before the loading state is shown again; runs at
     * creation and on retry.
     */
    @Override
    public void showLoadingView() {
        statusText.setVisibility(View.GONE);
        badNetView.setVisibility(View.GONE);
        loadingHelper.onFailure();
    }

    @Override
    public void hideLoadingView() {
        loadingHelper.onSuccess();
    }

    @Override
    public void refreshFinish() {
        refreshView.setRefreshing(false);
    }

    @Override
    public void loadMoreFinish() {
        listView.hideLoading();
    }

    @Override
    public void showMaterialList(List<MaterialList.Material> materials, boolean noMoreData) {
        // A null or empty list shows the empty view and a text with a picture above it, plus the
        // notice when no config header exists. The footer and adapter are left unchanged.
        if (materials == null || materials.isEmpty()) {
            if (noConfig) {
                noticeView.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.product_material_return_emtpy);

            Drawable drawable = getResources().getDrawable(R.drawable.bg_iv_search_empty);
            statusText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            return;
        }

        // When noMoreData is true only the footer changes: the adapter keeps its current items,
        // and the empty and notice views are not touched.
        listView.showFooter(noMoreData, getString(R.string.footer_my_dynamic));
        if (!noMoreData) {
            emptyView.setVisibility(View.GONE);
            noticeView.setVisibility(View.GONE);
            adapter.setMaterials(materials);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBadNet() {
        badNetView.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.product_material_return_bad_net);

        Drawable drawable = getResources().getDrawable(R.drawable.bg_iv_bad_net);
        statusText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public void showBigImg(String title, ArrayList<String> images, int index, MaterialList.Video video) {
        // Opens the full-screen pager at the given index and passes along the video, if there is
        // one.
        posterViewPager.show(images, index, false, video);
    }

    @Override
    public FrescoUtil.EmptyCallback getForwardNewsCallback() {
        return forwardNewsCallback;
    }

    @Override
    public void toShare(ShowPoster info) {
        PosterActivity2.start3(this, info);
    }

    @Override
    public void onBackPressed() {
        // The player is found by a tag equal to its class's simple name. When its controls are
        // hidden, back switches play mode to 1 instead of leaving the screen.
        MyPlayer videoPlayer = (MyPlayer) ((ViewGroup) getWindow().getDecorView())
                .findViewWithTag(MyPlayer.class.getSimpleName());
        if (videoPlayer != null && videoPlayer.isControlsHidden()) {
            videoPlayer.requestPlayMode(1);
            return;
        }

        // Next, an open image pager is closed. Only when neither applies does back leave the
        // activity.
        if (posterViewPager.isShowing()) {
            posterViewPager.hide();
            return;
        }

        super.onBackPressed();
    }

    public void hideImgSaveAuthTips() {
        findViewById(R.id.save_auth_view).setVisibility(View.GONE);
    }

    public void showImgSaveAuthTips() {
        findViewById(R.id.save_auth_view).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built before the intent is read so that showBadNet has views to update when
        // the page data is missing. In that case presenter stays null, which onDestroy and the
        // retry button check for.
        initViews();

        Bundle productData = getIntent().getBundleExtra("productData");
        if (productData != null) {
            productPage = productData.getParcelable("productData");
        }
        if (productPage == null) {
            showBadNet();
            return;
        }

        presenter = new ProductMaterialPresenter(this, productPage.getGoodId(), productPage.getScenicId());
        presenter.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter teardown cancels the pending request, so no response is delivered to the view
        // after the activity is gone.
        posterViewPager.clearHolders();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.publish:
                PublishDynamicActivity.start(this, productPage);
                break;
            // Retry only works when a presenter exists. It shows the loading state again and
            // reloads page 1 through load().
            case R.id.btn_load_fail:
                if (presenter == null) {
                    break;
                }
                showLoadingView();
                presenter.load();
                break;
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_product_moving);

        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        View publish = findViewById(R.id.publish);
        publish.setOnClickListener(this);

        emptyView = findViewById(R.id.empty);
        noticeView = findViewById(R.id.notice);
        refreshView = findViewById(R.id.refresh);
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // These listeners read the presenter field when they fire, so they can be set up
                // here even though the presenter is created only after initViews returns.
                presenter.refresh();
            }
        });

        listView = findViewById(R.id.list);
        listView.setOnLoadMoreListener(() -> presenter.loadMore());
        adapter = new ExploreAdapter(this, this, 2);
        listView.setAdapter(adapter);

        posterViewPager = findViewById(R.id.vp_poster);
        posterViewPager.enableSave();
        posterViewPager.release();
        posterViewPager.setLoadingTips("图片生成中...");

        statusText = findViewById(R.id.status_text);
        badNetView = findViewById(R.id.btn_load_fail);
        badNetView.setOnClickListener(this);
        loadingHelper = new ActivityBinder(this);

        // Runs after listView has been found, because the header is added to it. showLoadingView
        // then puts the screen into its initial loading state.
        addHeaderFromConfig();
        showLoadingView();
    }

    /**
     * The header is added only when the config and its display text both exist. An empty reward
     * rule hides the rule icon and leaves the header without a click handler; otherwise a tap
     * opens a dialog with the rule text.
     */
    private void addHeaderFromConfig() {
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo();
        if (configInfo == null) {
            noConfig = true;
            return;
        }
        ConfigInfo.DiscoveryConfig discoveryConfig = configInfo.getDiscoveryConfig();
        if (discoveryConfig == null || TextUtils.isEmpty(discoveryConfig.getShowContentApp())) {
            noConfig = true;
            return;
        }

        View header = LayoutInflater.from(this).inflate(R.layout.item_materials_header, null);
        TextView tvHeaderRemark = header.findViewById(R.id.tv_header_remark);
        tvHeaderRemark.setText(discoveryConfig.getShowContentApp());
        if (TextUtils.isEmpty(discoveryConfig.getRewardRule())) {
            header.findViewById(R.id.img).setVisibility(View.GONE);
        } else {
            header.setOnClickListener(view -> {
                RuleDialogFragment ruleDialogFragment = RuleDialogFragment.newInstance(discoveryConfig.getRewardRule());
                ruleDialogFragment.showDialog(ProductMaterialActivity.this);
            });
        }
        listView.addHeaderView(header);
    }
}
