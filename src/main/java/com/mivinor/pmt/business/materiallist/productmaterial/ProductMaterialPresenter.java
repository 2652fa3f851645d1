/*
 * Loads the paged material list for one product and keeps the list, page number and end flag the
 * screen displays. Every request goes through requestMaterialList. handleMaterialList uses the
 * refreshing and loadingMore flags to decide whether a result is a refresh, a load-more or the
 * first load; only the first-load branch hides the loading view or shows the bad-network state. A
 * refresh cancels a running load-more and the reverse, because both share one subscription, and
 * onDestroy cancels whichever request is pending.
 */
package com.mivinor.pmt.business.materiallist.productmaterial;

import android.text.TextUtils;

import app.rest.RestApiService;

import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.ext.YcfHttpResponse;
import com.mivinor.pmt.common.UserSession;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class ProductMaterialPresenter implements ProductMaterialContract {

    private MaterialListApi api;
    /**
     * Read once at construction, so a later change of the session key does not reach this
     * presenter.
     */
    private String securityKey;
    private long goodId;
    private long scenicId;

    /**
     * Starts at 0 and is set to 1 when the first or a refreshed page succeeds. Load-more requests
     * currentPage + 1.
     */
    private int currentPage;
    private List<MaterialList.Material> materials;

    private ProductMaterialView view;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMoreData;
    private Subscription subscription;

    ProductMaterialPresenter(ProductMaterialView view, long goodId, long scenicId) {
        this.view = view;
        this.api = RestApiService.requireInstance()
                .createService(MaterialListApi.class);
        this.securityKey = UserSession.getInstance().getSecurityKey();
        this.goodId = goodId;
        this.scenicId = scenicId;
    }

    @Override
    public void load() {
        requestMaterialList(1);
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void refresh() {
        // A refresh is ignored while one is already running. A running load-more is stopped and
        // its request cancelled first.
        if (refreshing) {
            return;
        }
        if (loadingMore) {
            loadingMore = false;
            view.loadMoreFinish();
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
        refreshing = true;

        requestMaterialList(1);
    }

    @Override
    public void loadMore() {
        // Mirror of refresh: a running refresh is stopped and cancelled, then a repeated load-more
        // is ignored.
        if (refreshing) {
            refreshing = false;
            view.refreshFinish();
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
        if (loadingMore) {
            return;
        }
        // Only a successful refresh sets noMoreData back to false. Until then, loadMore only
        // re-shows the current list.
        if (noMoreData) {
            view.loadMoreFinish();
            view.showMaterialList(materials, noMoreData);
            return;
        }

        loadingMore = true;
        requestMaterialList(currentPage + 1);
    }

    private void requestMaterialList(int page) {
        // Page size is fixed at 10, and each call replaces the stored subscription.
        subscription = api.fetchMaterialList(securityKey, goodId, scenicId, page, 10)
                .subscribe(new Subscriber<YcfHttpResponse<MaterialList>>() {
                    @Override
                    public void onError(Throwable e) {
                        handleMaterialList(null, false, e.getMessage());
                    }

                    @Override
                    public void onNext(YcfHttpResponse<MaterialList> response) {
                        // A missing content body becomes a null list. Success requires response
                        // code 1000.
                        MaterialList content = response.getContent();
                        handleMaterialList(content == null ? null : content.getMaterialList(),
                                response.getCode() == 1000, response.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void handleMaterialList(List<MaterialList.Material> list, boolean success, String message) {
        if (list != null) {
            // 有视频封面时，把封面插到图片列表最前面
            for (MaterialList.Material material : list) {
                if (material.video == null || TextUtils.isEmpty(material.video.videoCoverUrl)) {
                    continue;
                }
                MaterialList.Video video = material.video;
                ArrayList<String> argsImageList = material.getImageList();
                if (argsImageList == null) {
                    argsImageList = new ArrayList<>();
                    material.setImageList(argsImageList);
                }
                // The cover goes first in both lists, so pager index 0 shows the cover and each
                // server image moves up by one.
                argsImageList.add(0, video.videoCoverUrl);
                List<MaterialList.Image> argsImageThumbList = material.getImageThumbList();
                if (argsImageThumbList == null) {
                    argsImageThumbList = new ArrayList<>();
                    material.setImageThumbList(argsImageThumbList);
                }
                argsImageThumbList.add(0, new MaterialList.Image(video.videoCoverUrl, video.coverWidth, video.coverHeight));
            }
        }

        // A successful refresh replaces the list and clears the end flag. A failed refresh keeps
        // the old list and only shows the message.
        if (refreshing) {
            refreshing = false;
            view.refreshFinish();
            if (success) {
                currentPage = 1;
                materials = list;
                noMoreData = false;
                view.showMaterialList(list, false);
            } else {
                view.showMessage(message);
            }
        } else if (loadingMore) {
            loadingMore = false;
            view.loadMoreFinish();
            if (success) {
                // An empty page marks the end without advancing currentPage. materials is created
                // when it is still null, for example after a failed first load.
                if (list == null || list.isEmpty()) {
                    noMoreData = true;
                } else {
                    currentPage++;
                    if (materials == null) {
                        materials = new ArrayList<>();
                    }
                    materials.addAll(list);
                }
                view.showMaterialList(materials, noMoreData);
            } else {
                view.showMessage(message);
            }
        } else {
            // First load: neither flag is set, so the result decides between showing the list and
            // the bad-network state with its retry button.
            view.hideLoadingView();
            if (success) {
                materials = list;
                currentPage = 1;
                view.showMaterialList(list, false);
            } else {
                view.showBadNet();
            }
        }
    }
}
