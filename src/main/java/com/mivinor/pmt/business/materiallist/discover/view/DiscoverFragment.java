/*
 * Shows a pull-to-refresh, paged list of discover posts and implements DiscoverView, so a
 * DiscoverListPresenterImpl can switch it between the list, loading, empty and bad-network states.
 * onCreateView builds the views, adds an optional reward header from the app config, and registers
 * a receiver for location broadcasts. onActivityCreated triggers the first reload. Each onResume
 * tells the presenter the user may have changed and refreshes the avatar entry. The location
 * receiver rewrites the city label and passes the current city to the presenter. onDestroy
 * unregisters the receiver and releases the pager and presenter.
 */
package com.mivinor.pmt.business.materiallist.discover.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.sollavex.net.entity.location.City;
import com.sollavex.net.entity.location.SelectLocationResult;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.base.ActivityHelperFragment;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.business.location.view.SelectLocationActivity;
import com.mivinor.pmt.business.login.view.LoginActivity_v2;
import com.mivinor.pmt.business.materiallist.mydynamic.MyDynamicActivity;
import com.mivinor.pmt.business.mydynamic.view.PublishDynamicActivity;
import com.mivinor.pmt.business.poster.widget.PosterViewPager;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.CityInfoOperation;
import com.mivinor.pmt.common.config.ConfigManager;
import com.mivinor.pmt.common.share.forward.ForwardNewsCallback;
import com.mivinor.pmt.common.widget.LoadMoreListView;
import com.mivinor.pmt.common.widget.PullToRefreshView;
import com.mivinor.pmt.explore.adapter.ExploreAdapter;
import com.mivinor.pmt.explore.adapter.ExploreCallback;
import com.mivinor.pmt.explore.adapter.RuleDialogFragment;
import com.mivinor.pmt.discover.list.DiscoverListPresenter;
import com.mivinor.pmt.discover.list.DiscoverView;
import com.mivinor.pmt.discover.list.impl.DiscoverListPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import ui.input.ResultListener;

public class DiscoverFragment extends ActivityHelperFragment
        implements DiscoverView, ExploreCallback, View.OnClickListener {

    /**
     * Created in the constructor with this fragment as its view, before any view fields exist;
     * callbacks that touch views depend on onCreateView having run first.
     */
    DiscoverListPresenter presenter;
    PullToRefreshView refreshLayout;
    LoadMoreListView listView;
    ExploreAdapter adapter;
    TextView emptyTextView;
    View badNetView;
    ResultListener loadingHelper;
    PosterViewPager posterViewPager;
    View loadingView;
    View noConfigView;
    TextView cityText;
    ForwardNewsCallback forwardNewsCallback;
    SimpleDraweeView posterImage;

    /**
     * Set by addRewardHeader when the config or its display text is missing; showMaterials and
     * showLoadingView2 read it to reveal noConfigView.
     */
    boolean showNoConfigTips = false;

    public DiscoverFragment() {
        presenter = new DiscoverListPresenterImpl(this);
    }


    @Override
    public ForwardNewsCallback getForwardNewsCallback() {
        return forwardNewsCallback;
    }

    @Override
    public void showContentView() {
        listView.setSelection(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logged on every view creation, including re-creation after the fragment returns from the
        // back stack.
        EventHelper.onEvent(getContext(), 15000, "enter_explore");
        View view = inflater.inflate(R.layout.fragment_explore, container, false);

        view.findViewById(R.id.ib_back).setOnClickListener(this);
        cityText = view.findViewById(R.id.tv_city);
        // cityText is assigned on the line above, and updateCityName writes to it, so the order
        // matters.
        updateCityName();
        cityText.setOnClickListener(this);

        posterImage = view.findViewById(R.id.spv_poster);
        posterImage.setOnClickListener(this);
        // Must run after posterImage is assigned; onResume calls it again so that the avatar
        // reflects logins that happen on other screens.
        updatePosterEntry();

        loadingView = view.findViewById(R.id.rl_loading);
        noConfigView = view.findViewById(R.id.tv_no_config);
        refreshLayout = view.findViewById(R.id.ptrv_refresh_holder);
        refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        listView = view.findViewById(R.id.lv_cards);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        // Passes this fragment as the ExploreCallback, so taps on list items arrive at showBigImg
        // and toShare.
        adapter = new ExploreAdapter(this, getContext(), 0);
        listView.setAdapter(adapter);

        view.findViewById(R.id.iv_release).setOnClickListener(this);
        emptyTextView = view.findViewById(R.id.tv_empty);
        badNetView = view.findViewById(R.id.ll_net_bad);
        badNetView.setOnClickListener(this);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        loadingHelper = new ActivityBinder(((BaseActivity) getActivity()));
        // onFailure is the call this class uses to show loading (see showLoadingView), so the
        // screen opens in its loading state.
        loadingHelper.onFailure();
        posterViewPager = view.findViewById(R.id.pv_poster);
        posterViewPager.enableSave();
        posterViewPager.release();
        posterViewPager.setLoadingTips("图片生成中...");

        // Must come after listView is assigned, because it adds a header to it, and before
        // onActivityCreated, so that showNoConfigTips is set before the first data arrives.
        addRewardHeader();

        // RECEIVER_NOT_EXPORTED exists only from API 33; it keeps other apps from delivering this
        // action. Registration happens on every onCreateView and is paired with the unregister in
        // onDestroy().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(cityReceiver, new IntentFilter("com.mivinor.pmt.ACTION_AUTO_LOCATION_CITY"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(cityReceiver, new IntentFilter("com.mivinor.pmt.ACTION_AUTO_LOCATION_CITY"));
        }
        return view;
    }

    @Override
    public void showMaterials(List<MaterialList.Material> materials, boolean hasNextPage) {
        // On a null or empty list the adapter is not touched, so items from an earlier page stay
        // in it while the empty views are shown over them.
        if (null == materials || materials.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            if (showNoConfigTips) {
                noConfigView.setVisibility(View.VISIBLE);
            }
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(R.string.empty_discover);
            emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.bg_empty), null, null);
            return;
        }
        emptyTextView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noConfigView.setVisibility(View.GONE);
        // The adapter is replaced with whatever list the presenter passes, and then redrawn.
        adapter.setMaterials(materials);
        adapter.notifyDataSetChanged();
        // The footer with the load-more tip appears only while hasNextPage is true.
        listView.showFooter(hasNextPage, getString(R.string.tip_load_more));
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
    public void showBadNet() {
        badNetView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyTextView.setText(R.string.bad_net_tips);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.bg_bad_net), null, null);
    }

    @Override
    public void showLoadingView2() {
        loadingHelper.onFailure();
        loadingView.setVisibility(View.VISIBLE);
        if (showNoConfigTips) {
            noConfigView.setVisibility(View.VISIBLE);
        }
        emptyTextView.setVisibility(View.GONE);
        badNetView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingView() {
        loadingHelper.onSuccess();
    }

    @Override
    public void showLoadingView() {
        loadingHelper.onFailure();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_net_bad:
                // Tapping the bad-network view retries with a full reload.
                presenter.reload();
                break;
            case R.id.iv_release:
                // Publishing requires a login, so a logged-out user is sent to the login screen;
                // the event is logged on both branches.
                if (UserSession.getInstance().isLoggedIn()) {
                    PublishDynamicActivity.start(getActivity());
                } else {
                    LoginActivity_v2.start(v.getContext());
                }
                EventHelper.onEvent(getContext(), 15006, "click_explore_publishexplore");
                break;
            case R.id.ib_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_city: {
                // Passes the label as currently shown, so it may be the placeholder or a shortened
                // name, such as three characters followed by "...".
                Bundle bundle = SelectLocationActivity.buildStartBundle(cityText.getText().toString(), "explore");
                // Request code 7 is used with the host activity as the starting context, so any
                // result is delivered to the activity rather than to this fragment.
                SelectLocationActivity.startForResult(getActivity(), bundle, 7);
                break;
            }
            case R.id.spv_poster: {
                MyDynamicActivity.start(v.getContext());
                EventHelper.onEvent(getContext(), 15001, "click_myexplore");
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs only once the host activity exists, after onCreateView has assigned
        // every view the presenter calls back into.
        presenter.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first creation, so the presenter gets onUserChanged
        // just after the reload in onActivityCreated.
        reloadData();
    }

    @Override
    public void showBigImg(String letter, ArrayList<String> imgUrls, int position, MaterialList.Video video) {
        // Opens the full-screen pager on the tapped image; DiscoverActivity closes it through
        // closePosterIfShown.
        posterViewPager.show(imgUrls, position, false, video);
    }

    /**
     * Returns true when a back press was spent hiding the pager, telling DiscoverActivity not to
     * pass it on.
     */
    public boolean closePosterIfShown() {
        if (posterViewPager.isShowing()) {
            posterViewPager.hide();
            return true;
        }
        return false;
    }

    @Override
    public void toShare(ShowPoster shareModel) {
        // Sharing goes through the helper that ActivityHelperFragment provides, with null as the
        // second argument.
        getHelper().sharePoster(shareModel, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView, using the same receiver instance.
        getActivity().unregisterReceiver(cityReceiver);

        posterViewPager.clearHolders();
        presenter.onDestroy();
    }

    /**
     * Three outcomes: no config, or config with an empty display text, sets showNoConfigTips and
     * adds nothing; otherwise a header with that text is added. When the reward rule is empty the
     * arrow is hidden and the header is not clickable; otherwise tapping the header opens a dialog
     * with the rule.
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
        View prizeView = LayoutInflater.from(getContext()).inflate(R.layout.layout_rewards, null);
        ((TextView) prizeView.findViewById(R.id.tv_entry_text)).setText(discoveryConfig.getShowContentApp());
        if (TextUtils.isEmpty(discoveryConfig.getRewardRule())) {
            prizeView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        } else {
            // The lambda keeps the DiscoveryConfig object read while the header was built, so the
            // dialog shows that object's rule.
            prizeView.setOnClickListener(view -> RuleDialogFragment.newInstance(discoveryConfig.getRewardRule()).showDialog(getBaseActivity()));
        }
        listView.addHeaderView(prizeView);
    }

    private void reloadData() {
        // Lets the presenter react to a login or logout; the avatar entry is then refreshed to
        // match.
        presenter.onUserChanged();
        updatePosterEntry();
    }

    private void updatePosterEntry() {
        if(UserSession.getInstance().isLoggedIn()) {
            posterImage.setVisibility(View.VISIBLE);
            // The entry shows the logged-in user's head image; when logged out it is hidden, so
            // onClick can only reach MyDynamicActivity for a logged-in user.
            posterImage.setImageURI(UserSession.getInstance().getHeadImgUrl());
        } else {
            posterImage.setVisibility(View.GONE);
        }
    }

    /**
     * A district name from the selected location takes priority. If it is empty, the city name is
     * used with every occurrence of a fixed suffix character removed, or a fixed placeholder when
     * there is no city. Anything longer than three characters is cut to three plus "...", so a
     * five-character name becomes seven characters on screen, and a three-character name is left
     * unchanged.
     */
    private void updateCityName() {
        City city = CityInfoOperation.getInstance().getCity();
        SelectLocationResult selectLocationResult = CityInfoOperation.getInstance().getSelectLocation();
        String districtName = null == selectLocationResult ? null : selectLocationResult.getDistrictName();
        if (TextUtils.isEmpty(districtName)) {
            districtName = null != city ? city.getName() : "定位中";
            // city.getName() can yield null, so replace is guarded; a null label reaches setText,
            // which shows empty text.
            districtName = districtName == null ? null : districtName.replace("市", "");
        }
        if(districtName != null && !TextUtils.isEmpty(districtName) && districtName.length() > 3) {
            districtName = districtName.substring(0, 3) + "...";
        }

        cityText.setText(districtName);
    }

    // Updates the city label and passes the located city to the presenter
    private final BroadcastReceiver cityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.mivinor.pmt.ACTION_AUTO_LOCATION_CITY".equals(action)) {
                updateCityName();
                // The city is read from CityInfoOperation rather than from the intent, so the
                // broadcast serves only as a signal that the stored location changed.
                City city = CityInfoOperation.getInstance().getCity();
                presenter.onCityChanged(city);

            }
        }
    };
}
