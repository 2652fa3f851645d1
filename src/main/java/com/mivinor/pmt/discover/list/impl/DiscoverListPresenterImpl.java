/*
 * Loads the discovery material list page by page for one view, keeps a PageState per category in a
 * SparseArray, and tracks whether the request in flight is a first load, a refresh or a load-more.
 * reload, refresh and loadMore all go through loadPage, which copies the security key, city and
 * category into the request. handleResult compares that copy with the current fields and drops
 * stale answers. requestSubscription tracks one request at a time, and switching modes
 * unsubscribes the previous one.
 */
package com.mivinor.pmt.discover.list.impl;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.entity.location.City;
import com.sollavex.net.ext.YcfHttpResponse;
import com.mivinor.pmt.common.CityInfoOperation;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.discover.list.DiscoverApi;
import com.mivinor.pmt.discover.list.DiscoverListPresenter;
import com.mivinor.pmt.discover.list.DiscoverView;

import app.rest.RestApiService;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class DiscoverListPresenterImpl implements DiscoverListPresenter {

    private String securityKey; // 当登录用户改变时，此值也随之改变，其余相关变量也应重置
    private int category; // 当前浏览的发现项分类
    private String cityName; // 当地理位置改变时，此值随之改变，其余相关变量也应重置

    private DiscoverView view;

    /**
     * Retrofit proxy built once per presenter from the shared RestApiService.
     */
    private DiscoverApi api;

    private boolean isRefreshing; // 是否正在刷新数据（恢复为 false 时需调用 view.refreshFinish() 方法，用于重置 UI 状态）
    private boolean isLoadingMore; // 是否正在加载更多（恢复为 false 时需调用 view.loadMoreFinish() 方法，用于重置 UI 状态）

    /**
     * Keyed by category id. An entry exists only after a successful answer for that category,
     * which is how loadMore tells that nothing has been loaded yet.
     */
    private SparseArray<PageState> pages;

    private Subscription requestSubscription; // 接口请求订阅对象（在用户登录状态、城市变化，刷新、加载更多、页面销毁时需取消当前正在进行的请求）

    public DiscoverListPresenterImpl(DiscoverView view) {
        this.view = view;
        api = RestApiService.requireInstance().createService(DiscoverApi.class);
        category = 0; // 默认分类
        pages = new SparseArray<>();
    }

    @Override
    public void onUserChanged() {

        String newSecurityKey = UserSession.getInstance().getSecurityKey();

        // While the stored key is null, each call only records the new key and does not reload.
        // Later calls reload only when the key differs, and a null key after a non-null one counts
        // as a change.
        if (securityKey == null) {
            securityKey = newSecurityKey;
            return;
        }

        if (securityKey.equals(newSecurityKey)) { // 用户身份未发生变化
            return;
        }

        securityKey = newSecurityKey;

        // The request for the old user is cancelled before reload replaces requestSubscription.
        // handleResult would also drop its answer because the key no longer matches.
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }

        reload();

    }

    @Override
    public void onCityChanged(City city) {

        // A null city is stored as an empty string, so the equals checks here and in handleResult
        // compare non-null names once a city has been recorded.
        String newCity = city == null ? "" : city.getName();

        // Follows the same pattern as onUserChanged: the first value is only recorded, and a
        // different later name cancels the running request and reloads.
        if (cityName == null) {
            cityName = newCity;
            return;
        }

        if (cityName.equals(newCity)) { // 城市未发生变化
            return;
        }

        cityName = newCity;

        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }

        reload();

    }

    @Override
    public void reload() {

        // Clearing the refresh and load-more flags first makes handleResult treat the answer as an
        // initial load. It then hides the full-screen loading view and shows either the content or
        // the bad-network view.
        finishPendingLoad(); // 重置之前可能正在刷新或加载更多的状态

        view.showLoadingView2();

        loadPage(1);

    }

    @Override
    public void refresh() {
        // A running load-more gives way to the refresh: its UI is reset and its request is
        // unsubscribed before page 1 is requested.
        if (isLoadingMore) {
            isLoadingMore = false;
            view.loadMoreFinish();
            if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
                requestSubscription.unsubscribe();
            }
        } else if (isRefreshing) { // 正在刷新过程中忽略此请求
            return;
        }
        // Set before loadPage so that handleResult ends the refresh when the answer arrives and
        // replaces the cached list instead of appending to it.
        isRefreshing = true;
        loadPage(1);
    }

    @Override
    public void loadMore() {

        if (isRefreshing) { // 如果正在刷新过程中，则中断刷新，加载更多
            isRefreshing = false;
            view.refreshFinish();
            if (requestSubscription != null) {
                requestSubscription.unsubscribe();
            }
        } else if (isLoadingMore) { // 正在加载更多过程中忽略此请求
            return;
        }

        PageState state = pages.get(category);
        if (state == null) { // state 为 null，说明当前发现项分类下还没有已加载的内容，忽略此加载更多请求
            view.loadMoreFinish();
            return;
        }

        // isHasMore holds the noMore value computed in handleResult, so true means the last answer
        // had fewer than 10 items. The cached list is shown again with noMore true, and no request
        // is sent.
        if (state.isHasMore()) { // 此时无需网络请求，重新给出 UI 反馈
            view.loadMoreFinish();
            view.showMaterials(state.getList(), true);
            return;
        }

        isLoadingMore = true;

        // Asks for the page after the last stored one. For example, after page 2 has loaded this
        // requests page 3, and the answer is appended because isLoadingMore is true.
        loadPage(state.getPage() + 1);

    }

    /**
     * Fills cityName and securityKey from the shared city and session singletons when the change
     * hooks have not run yet. It then starts one request and stores its subscription as the only
     * one tracked.
     */
    private void loadPage(final int page) {

        if (cityName == null) {
            City city = CityInfoOperation.getInstance().getCity();
            cityName = city == null ? "" : city.getName();
        }

        if (securityKey == null) {
            securityKey = UserSession.getInstance().getSecurityKey();
        }

        // The request values are copied into finals so the callbacks can pass them to
        // handleResult. handleResult compares them with the fields as they stand when the answer
        // arrives.
        final String key = securityKey;
        final String city = cityName;
        final int cat = category;

        // The limit of 10 matches the size check in handleResult that decides whether more pages
        // exist.
        requestSubscription = api.
                loadMaterials(key, cat, city, page, 10).
                subscribe(new Subscriber<YcfHttpResponse<MaterialList>>() {

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // A transport error is passed on as a failure with the exception's message
                        // and no result.
                        handleResult(key, city, cat, page, null, false, e.getMessage());
                    }

                    @Override
                    public void onNext(YcfHttpResponse<MaterialList> response) {
                        // Only code 1000 counts as success. Any other code reaches handleResult as
                        // a failure that carries the server's message.
                        boolean success = response.getCode() == 1000;
                        MaterialList result = response.getContent();
                        String msg = response.getMessage();
                        handleResult(key, city, cat, page, result, success, msg);
                    }

                });

    }

    /**
     * Applies one answer. It drops the answer when the user or city has changed. On success it
     * updates the category's PageState and redraws, and it then ends whichever loading mode is
     * active for the current category.
     */
    private void handleResult(String key, String city, int cat, int page,
                              MaterialList result, boolean success, String msg) {

        // 登录身份或地理位置已经变化时，不管成功失败都忽略此结果
        if (!key.equals(securityKey) || !city.equals(cityName)) {
            return;
        }

        if (success) {

            List<MaterialList.Material> list = result == null ? null : result.getMaterialList();

            // A page is the last one when it is missing, empty or shorter than the requested 10.
            // For example, 7 items give noMore true, while exactly 10 give false, so one more
            // request is needed to find the end.
            boolean noMore = list == null || list.isEmpty() || list.size() < 10;

            /**
             * 若某个内容具有视频，把视频封面图片放在第一个展示
             */
            if (list != null) {
                // Materials are changed in place, so the cover URL appears both in the cached
                // PageState list and in what the view receives. The thumbnail entry carries the
                // cover's width and height, and null image lists are replaced by new lists set
                // back on the material.
                for (MaterialList.Material material : list) {
                    MaterialList.Video video = material.video;
                    if (video != null && !TextUtils.isEmpty(video.videoCoverUrl)) {

                        MaterialList.Video video2 = video;

                        ArrayList<String> imageList = material.getImageList();
                        if (imageList == null) {
                            imageList = new ArrayList<>();
                            material.setImageList(imageList);
                        }
                        imageList.add(0, video2.videoCoverUrl);

                        List<MaterialList.Image> imageThumbList = material.getImageThumbList();

                        if (imageThumbList == null) {
                            imageThumbList = new ArrayList<>();
                            material.setImageThumbList(imageThumbList);
                        }
                        imageThumbList.add(0, new MaterialList.Image(video2.videoCoverUrl, video2.coverWidth, video2.coverHeight));

                    }
                }
            }

            // The cache entry for a category is created on its first successful answer; later
            // answers overwrite its page and noMore values.
            PageState state = pages.get(cat);

            if (state == null) {
                state = new PageState(key, city, page, noMore, list);
                pages.put(cat, state);
            } else {
                state.setSecurityKey(key);
                state.setCityName(city);
                state.setPage(page);
                state.setHasMore(noMore);
                // Append or replace is chosen by isLoadingMore as it stands when the answer
                // arrives. Refreshes and first loads replace the list. A load-more answer with a
                // null list leaves the cached list unchanged.
                if (isLoadingMore) {
                    if (state.getList() != null && list != null) {
                        state.getList().addAll(list);
                    }
                } else {
                    state.setList(list);
                }
            }

            // Only the category being shown is redrawn; answers for another category just update
            // that category's cache.
            if (cat == category) {

                view.showMaterials(state.getList(), state.isHasMore());

                if (!isRefreshing && !isLoadingMore) { // 若当前 UI 状态处于刚刚进入界面状态
                    view.showContentView();
                }

            }

        }

        if (cat != category) { // 请求的 category 与界面当前 category 已不符合
            return;
        }

        // 不管结果是什么，刷新、加载更多都需要重置 UI 状态
        if (!success && !TextUtils.isEmpty(msg)) {
            view.showMessage(msg);
        }

        // Exactly one state is closed: refresh, load-more or the initial load. Only the initial
        // load shows the bad-network view on failure. A failed refresh or load-more just ends its
        // indicator after the message has been shown.
        if (isRefreshing) { // 如果在刷新过程中
            isRefreshing = false;
            view.refreshFinish();
        } else if (isLoadingMore) { // 如果在加载更多过程中
            isLoadingMore = false;
            view.loadMoreFinish();
        } else { // 如果处于刚刚进入界面状态
            view.hideLoadingView();

            if (!success) {
                view.showBadNet(); // 进入界面时请求失败，显示坏的网络界面视图
            }
        }

    }

    @Override
    public void onDestroy() {

        // Only the network request is cancelled here; the view reference stays set.
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }

    }

    /**
     * 结束正在进行的刷新或加载更多，重置相关 UI 状态并取消请求
     */
    private void finishPendingLoad() {
        // refresh and loadMore each clear the other's flag before setting their own, so at most
        // one of these branches applies.
        if (isRefreshing) {
            isRefreshing = false;
            view.refreshFinish();
            if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
                requestSubscription.unsubscribe();
            }
        } else if (isLoadingMore) {
            isLoadingMore = false;
            view.loadMoreFinish();
            if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
                requestSubscription.unsubscribe();
            }
        }
    }

    /**
     * Per-category cache of the last loaded page number, the noMore flag and the materials shown
     * so far.
     */
    private static class PageState {

        private int page;
        /**
         * Stores handleResult's noMore value, which is true once an answer came back with fewer
         * than 10 items.
         */
        private boolean hasMore;
        /**
         * Load-more answers are appended to this same list, and it is also the list passed to the
         * view.
         */
        private List<MaterialList.Material> list;

        PageState(String key, String city, int page, boolean hasMore, List<MaterialList.Material> list) {
            this.page = page;
            this.hasMore = hasMore;
            this.list = list;
        }

        public int getPage() {
            return page;
        }

        public List<MaterialList.Material> getList() {
            return list;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public void setCityName(String city) {

        }

        public void setSecurityKey(String key) {

        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public void setList(List<MaterialList.Material> list) {
            this.list = list;
        }

    }

}
