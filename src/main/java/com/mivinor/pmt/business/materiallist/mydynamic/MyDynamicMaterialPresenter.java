/*
 * Drives the user's own dynamic page by loading the user's dynamic info and a paged material list
 * side by side, then handling pull-to-refresh and load-more for the list alone. Each network
 * response goes to a handler that updates the status fields first and then updates the view.
 * userInfoStatus and materialStatus hold back the first display until both requests have settled.
 * The refreshing and loadingMore flags make a refresh cancel a running load-more and the reverse.
 * onDestroy cancels both outstanding requests.
 */
package com.mivinor.pmt.business.materiallist.mydynamic;

import android.text.TextUtils;

import app.rest.RestApiService;

import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.entity.material.UserDynamicInfo;
import com.sollavex.net.ext.YcfHttpResponse;
import com.mivinor.pmt.common.UserSession;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class MyDynamicMaterialPresenter implements MyDynamicPresenter {

    private MyDynamicApi api;

    /**
     * Uses the same codes as materialStatus; handleUserDynamicInfo writes 1 on success and -1 on
     * failure.
     */
    private int userInfoStatus;
    private UserDynamicInfo userDynamicInfo;

    // 0->尚未请求，1->请求成功，其他失败
    private int materialStatus;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMoreData;
    /**
     * Last page merged into materials. Load-more asks for currentPage + 1 and increments this only
     * when that page returns items.
     */
    private int currentPage = 1;
    /**
     * Replaced on the first load or on a refresh, appended to on load-more. Each entry already has
     * its video cover prepended to its image lists.
     */
    private List<MaterialList.Material> materials;

    private MyDynamicView view;
    private Subscription subscription;
    private Subscription userInfoSubscription;

    MyDynamicMaterialPresenter(MyDynamicView view) {
        this.view = view;
        this.api = RestApiService.requireInstance()
                .createService(MyDynamicApi.class);
    }

    @Override
    public void loadFirstPage() {
        // Only a request that has not yet succeeded is sent again, so a retry after a partial
        // failure repeats just the failed half. The status goes back to 0 so updateViewsIfLoaded
        // waits for the new answer.
        if (userInfoStatus != 1) {
            userInfoStatus = 0;
            requestUserDynamicInfo();
        }
        if (materialStatus != 1) {
            materialStatus = 0;
            requestMaterialList(1);
        }
    }

    @Override
    public void refresh() {
        // A refresh replaces a running load-more: the load-more spinner stops and its request is
        // cancelled through the shared subscription. A second refresh while one is running is
        // ignored.
        if (loadingMore) {
            loadingMore = false;
            view.loadMoreFinish();
            if (subscription != null) {
                subscription.unsubscribe();
            }
        } else if (refreshing) {
            return;
        }

        refreshing = true;
        requestMaterialList(1);
    }

    @Override
    public void loadNextPage() {
        // Mirror of refresh: a running refresh is stopped and cancelled, and a repeated load-more
        // is ignored.
        if (refreshing) {
            refreshing = false;
            view.refreshFinish();
            if (subscription != null) {
                subscription.unsubscribe();
            }
        } else if (loadingMore) {
            return;
        }

        // Once an empty page has been seen, no request is made. The current list is shown again
        // with the end flag set and the spinner stops.
        if (noMoreData) {
            view.showMaterialList(materials, noMoreData);
            view.loadMoreFinish();
            return;
        }

        loadingMore = true;
        requestMaterialList(currentPage + 1);
    }

    @Override
    public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (userInfoSubscription != null) {
            userInfoSubscription.unsubscribe();
        }
    }

    /**
     * Waits until neither status is 0. Only when both succeed are the info and the list shown; any
     * failure shows the bad-network state even if the other half loaded. For example, info 1 with
     * material -1 hides loading and calls showBadNet.
     */
    private void updateViewsIfLoaded() {
        if (userInfoStatus == 0 || materialStatus == 0) {
            return;
        }
        view.hideLoadingView();
        if (userInfoStatus == 1 && materialStatus == 1) {
            view.showUserDynamicInfo(userDynamicInfo);
            view.showMaterialList(materials, noMoreData);
        } else {
            view.showBadNet();
        }
    }

    private void requestUserDynamicInfo() {
        String securityKey = UserSession.getInstance().getSecurityKey();
        userInfoSubscription = api.fetchUserDynamicInfo(securityKey)
                .subscribe(new Subscriber<YcfHttpResponse<UserDynamicInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        handleUserDynamicInfo(null, false, e.getMessage());
                    }

                    @Override
                    public void onNext(YcfHttpResponse<UserDynamicInfo> response) {
                        // Success requires response code 1000. Any other code takes the failure
                        // path and its message is shown.
                        handleUserDynamicInfo(response.getContent(), response.getCode() == 1000, response.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void handleUserDynamicInfo(UserDynamicInfo info, boolean success, String msg) {
        userInfoStatus = success ? 1 : -1;
        if (success) {
            userDynamicInfo = info;
        } else {
            view.showMessage(msg);
        }

        updateViewsIfLoaded();
    }

    private void requestMaterialList(int page) {
        String securityKey = UserSession.getInstance().getSecurityKey();
        // Only the material request is kept in subscription. Unsubscribing in refresh cancels
        // that request, not the user-info one; onDestroy cancels both.
        subscription = api.fetchMovingNewsList(securityKey, page, 10)
                .subscribe(new Subscriber<YcfHttpResponse<MaterialList>>() {
                    @Override
                    public void onError(Throwable e) {
                        handleMaterialList(null, false, e.getMessage());
                    }

                    @Override
                    public void onNext(YcfHttpResponse<MaterialList> response) {
                        handleMaterialList(response.getContent(), response.getCode() == 1000, response.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void handleMaterialList(MaterialList result, boolean success, String msg) {
        // On the error path the result is null, so list is null and the cover insertion is
        // skipped.
        List<MaterialList.Material> list = result == null ? null : result.getMaterialList();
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
                // Inserting at index 0 shifts every server image up by one, so server image i
                // becomes i + 1. The thumb list gets a matching entry at the front, so both lists
                // have the same offset.
                argsImageList.add(0, video.videoCoverUrl);
                List<MaterialList.Image> argsImageThumbList = material.getImageThumbList();
                if (argsImageThumbList == null) {
                    argsImageThumbList = new ArrayList<>();
                    material.setImageThumbList(argsImageThumbList);
                }
                argsImageThumbList.add(0, new MaterialList.Image(video.videoCoverUrl, video.coverWidth, video.coverHeight));
            }
        }

        // Until the first page has succeeded, results go through the two-request gate instead of
        // the refresh and load-more paths; a running refresh or load-more spinner is stopped first.
        if (materialStatus != 1) {
            materialStatus = success ? 1 : -1;
            if (refreshing) {
                refreshing = false;
                view.refreshFinish();
            }
            if (loadingMore) {
                loadingMore = false;
                view.loadMoreFinish();
            }
            if (success) {
                materials = list;
            } else {
                view.showMessage(msg);
            }

            updateViewsIfLoaded();
            return;
        }

        // After the first page has loaded, a failure only stops whichever spinner is running and
        // shows the message. The current list and page number are kept.
        if (!success) {
            if (loadingMore) {
                loadingMore = false;
                view.loadMoreFinish();
            } else {
                refreshing = false;
                view.refreshFinish();
            }
            view.showMessage(msg);
            return;
        }

        if (loadingMore) {
            loadingMore = false;
            view.loadMoreFinish();
            // A null or empty page marks the end without advancing currentPage, so later load-more
            // calls stop at the noMoreData check.
            if (list == null || list.isEmpty()) {
                noMoreData = true;
            } else {
                currentPage++;
                materials.addAll(list);
            }
        } else {
            refreshing = false;
            view.refreshFinish();
            // A refresh goes back to page 1 and clears the end flag, which lets load-more resume.
            currentPage = 1;
            noMoreData = false;
            materials = list;
        }
        view.showMaterialList(materials, noMoreData);
    }
}
