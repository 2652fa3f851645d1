/*
 * Pages through the promoter's share records and flattens them into date headers and record rows
 * for a PromotionRecordView; it also builds share posters for single records. loadNextPage derives
 * the next page from how many records have arrived and fetches ten per page on the io scheduler.
 * toItems converts each page before results return to the main thread. sharePoster chains three
 * requests (user info, share content, poster) and caches the built poster on the item. The loading
 * flag lets only one of these operations run at a time, and detach drops the view and cancels the
 * current subscription.
 */
package com.mivinor.pmt.promotionrecord.presenter;

import android.content.Context;
import android.os.Handler;

import com.sollavex.net.entity.PosterContent;
import com.sollavex.net.entity.PromotionShareStrContent;
import com.sollavex.net.entity.UserInfo;
import com.sollavex.net.entity.bridge.AnchorData;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.sollavex.net.entity.promotion.PromotionContent;
import com.sollavex.net.entity.promotion.PromotionDate;
import com.sollavex.net.entity.promotion.PromotionRecord;
import com.sollavex.net.ext.ResponseMap;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.DisplayUtil;
import com.sollavex.utils.StringUtil;
import com.sollavex.utils.ThreadPool;
import com.mivinor.pmt.business.promotionrecord.view.PromotionRecordView;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.promotionrecord.model.PromotionItem;

import app.rest.RestApiService;
import app.api.PosterApi;
import app.api.PromotionApi;
import app.api.ShareApi;
import app.api.UserInfoApi;
import app.network.CommonParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PromotionRecordPresenter {

    /**
     * Static, so the 93dp size is converted once per process, from the first context that builds a
     * presenter.
     */
    private static int thumbSize = -1;

    private PromotionRecordView view;
    private final String token;
    /**
     * Shared by loadPage and sharePoster, so a page load and a poster build never overlap; each
     * request clears it in onNext or onError.
     */
    private boolean loading;
    /**
     * Counts record rows only, not date headers, and drives both the next page number and the
     * all-loaded check.
     */
    private int loadedCount;
    /**
     * Set from the server count only when toItems handles a response while loadedCount is still
     * zero.
     */
    private int totalCount;
    /**
     * Holds whichever request started last; since loading allows one at a time, it is the one
     * detach needs to cancel.
     */
    private Subscription subscription;

    private final ShareApi shareService;
    private final UserInfoApi userService;
    private final PosterApi posterService;
    private final PromotionApi promotionService;
    /**
     * Dates that already have a header row, so a date spanning two pages gets only one header.
     */
    private final HashSet<String> loadedDates;

    public PromotionRecordPresenter(Context context, PromotionRecordView view) {
        new Handler();
        ThreadPool.getExecutor();
        loadedDates = new HashSet<>();
        this.view = view;
        if (thumbSize == -1) {
            thumbSize = DisplayUtil.dpToPx(context, 93.0F);
        }

        promotionService = RestApiService.requireInstance().createService(PromotionApi.class);
        shareService = RestApiService.requireInstance().createService(ShareApi.class);
        posterService = RestApiService.requireInstance().createService(PosterApi.class);
        userService = RestApiService.requireInstance().createService(UserInfoApi.class);
        token = UserSession.getInstance().getSecurityKey();
    }

    private boolean isAllLoaded() {
        // Before any record arrives loadedCount is 0, so this is false even when totalCount is 0;
        // with 25 of 25 records loaded it returns true.
        return loadedCount > 0 && loadedCount >= totalCount;
    }

    public void reload() {
        // Delegates to loadNextPage without resetting the counters or seen dates, so it continues
        // from the current position.
        loadNextPage();
    }

    public void detach() {
        // Clearing the view makes pending callbacks skip UI updates, and unsubscribing stops
        // delivery of the current request.
        view = null;
        if (subscription != null)
            subscription.unsubscribe();
    }

    /**
     * Builds the product page link for a record: cateId picks the path and its query parameters, a
     * non-empty promotion is appended as a further parameter, and the host prefix is added last.
     */
    private static String buildProductUrl(PromotionRecord record, String promotion) {
        String url;
        int cateId = record.getCateId();
        int weChatId = record.getWeChatId();
        int hotelId = record.getHotelId();
        int activityId = record.getActivityId();
        int hotelScenicId = record.getHotelScenicId();
        int skuId = record.getSkuId();
        int goodId = record.getGoodId();

        // Each branch already ends in a query string, so appending with "&" stays valid. For
        // example, cateId 6 with weChatId 12, hotelId 34 and promotion "p1" gives
        // /front/index/roomList?weChatId=12&hotelId=34&promotion=p1.
        if (cateId == 1) {
            url = "/front/index/detail?page=intro&productType=1&weChatId=" + weChatId;

        } else if (cateId == 2 || cateId == 0) {
            url = "/front/index/queueDetail?weChatId=" + weChatId + "&roomStyleId=" + goodId;

        } else if (cateId == 3 || cateId == 4 || cateId == 5) {
            url = "/front/index/ticketProductDetails?weChatId=" + weChatId + "&goodId=" + goodId;

        } else if (cateId == 6) {
            url = "/front/index/roomList?weChatId=" + weChatId + "&hotelId=" + hotelId;

        } else if (cateId == 7) {
            url = "/front/index/specialDetails?weChatId=" + weChatId + "&goodId=" + goodId;

        } else if (cateId == 8) {
            url = "/front/index/entranceTicketDetails?weChatId=" + weChatId + "&hotelId=" + hotelId + "&goodId=" + goodId;

        } else if (cateId == 9) {
            // For cateId 9, a positive activityId selects the ticket detail path with sku and
            // activity, while zero or less selects the platform goods path keyed by hotelScenicId.
            if (activityId > 0) {
                url = "/front/index/entranceTicketDetails?weChatId=" + weChatId + "&hotelId=" + hotelId + "&goodId="
                        + goodId + "&skuId=" + skuId + "&activityId=" + activityId + "&isRoom=1";
            } else {
                url = "/front/platform/goodsDetails?weChatId=" + weChatId + "&scenicId=" + hotelScenicId;
            }
        } else {
            // Any other cateId throws; inside sharePoster's flatMap this reaches onError, and its
            // message is shown as a toast.
            throw new RuntimeException("产品类型错误！");
        }
        if (!StringUtil.isEmpty(promotion)) {
            url += "&promotion=" + promotion;
        }

        url = "https://www.promo-service.example" + url;
        return url;
    }

    public void loadNextPage() {
        if (isAllLoaded()) {
            return;
        }
        // With ten records per page the next page is loadedCount / 10 + 1: 0 records gives page 1,
        // 20 gives page 3, and 25 also gives page 3 through integer division.
        loadPage(loadedCount / 10 + 1);
    }

    /**
     * 加载一页
     */
    private final void loadPage(final int page) {
        // A load already running, or a detached view, makes this a no-op.
        if (loading || view == null) {
            return;
        }

        loading = true;
        // The first page uses the full-screen empty state, later pages the list footer.
        if (page == 1) {
            view.hideEmpty();
        } else {
            view.showLoadingFooter();
        }

        subscription = promotionService.promoterShareList(token, 10, page)
                .subscribeOn(Schedulers.io()).map(new ResponseMap<PromotionContent>())
                .flatMap(new Func1<PromotionContent, Observable<ArrayList<PromotionItem>>>() {
                    @Override
                    public Observable<ArrayList<PromotionItem>> call(PromotionContent content) {
                        // toItems runs here, before observeOn, so it runs off the main thread and
                        // updates the counters before onNext reads isAllLoaded.
                        ArrayList<PromotionItem> items = toItems(content);
                        return Observable.just(items);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ArrayList<PromotionItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        // IO failures get a fixed network message; other errors show their own
                        // message, which can be null.
                        String msg = e instanceof IOException ? "网络好像有点问题，请稍后再试..." : e.getMessage();
                        if (view != null) {
                            view.showToast(msg);
                            // Page-1 errors use the empty-state view, later pages the footer
                            // message.
                            if (page == 1) {
                                view.showLoading();
                                view.showEmpty(msg);
                            } else {
                                view.onNothing();
                                view.showFooterMessage(msg);
                            }

                        }
                    }

                    @Override
                    public void onNext(ArrayList<PromotionItem> items) {
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        if (page == 1) {
                            view.showLoading();
                        } else {
                            view.onNothing();
                        }

                        // A null list means toItems found nothing to show: page 1 shows a
                        // placeholder, later pages a no-more-data footer.
                        if (items == null) {
                            if (page == 1) {
                                view.showPlaceholder();
                            } else {
                                view.showFooterMessage("无更多数据！");
                            }
                        } else {
                            // The second argument is computed after toItems added this page's
                            // records, so it reflects the new count.
                            view.showItems(items, isAllLoaded());
                        }
                    }
                });
    }

    public void sharePoster(final PromotionItem item) {
        // Requires an idle presenter, an attached view and an item carrying a record.
        if (loading || view == null || item == null || item.record == null) {
            return;
        }
        // A poster built earlier for this item is reopened without any request.
        if (item.poster != null) {
            view.openPoster(item.poster);
            return;
        }

        loading = true;
        view.hideEmpty();
        final PromotionRecord record = item.record;
        // Created up front so the URL step and the final step fill the same object.
        final ShowPoster showPoster = new ShowPoster();
        subscription = userService.getUserInfo(token)
                .subscribeOn(Schedulers.io())
                .map(new ResponseMap<UserInfo>())
                .flatMap(new Func1<UserInfo, Observable<YcfHttpResponse<PromotionShareStrContent>>>() {
                    @Override
                    public Observable<YcfHttpResponse<PromotionShareStrContent>> call(UserInfo response) {
                        // The user id from the first response selects whose share content is
                        // fetched; the promotion code it returns goes into the product URL.
                        return shareService.getShareContent(token, 0, response.getUserId(), "app");
                    }
                }).map(new ResponseMap<PromotionShareStrContent>()).flatMap(new Func1<PromotionShareStrContent, Observable<String>>() {
                    @Override
                    public Observable<String> call(PromotionShareStrContent content) {
                        String url = buildProductUrl(record, content.getPromotion());
                        return Observable.just(url);
                    }
                })
                .flatMap(new Func1<String, Observable<YcfHttpResponse<PosterContent>>>() {
                    @Override
                    public Observable<YcfHttpResponse<PosterContent>> call(String url) {
                        // The product URL is stored on the poster and also sent to the poster
                        // service.
                        showPoster.setUrl(url);
                        return posterService.getPoster(token, record.getPoster(), url,
                                0, 0, record.getGoodId(), 1, record.getWeChatId(), "");
                    }
                })
                .map(new ResponseMap<PosterContent>()).flatMap(new Func1<PosterContent, Observable<ShowPoster>>() {
                    @Override
                    public Observable<ShowPoster> call(PosterContent posterContent) {
                        // Takes the first generated poster image; an empty list throws here and
                        // reaches onError.
                        String poster = posterContent.getPosterImg().get(0);
                        ArrayList<String> list = new ArrayList<>(12);

                        // The generated image gets CommonParams.fallback appended as a parameter.
                        // The list then holds that image first, the record's own poster second,
                        // and the album images after.
                        String qr = poster + "&APIGEEHEADER2=" + CommonParams.fallback;

                        list.add(qr);
                        list.add(record.getPoster());
                        if (record.getAlbum() != null) {
                            for (String url : record.getAlbum()) {
                                list.add(url);
                            }
                        }
                        showPoster.setThumbURL(record.getPoster());
                        showPoster.setPosterURL(list);
                        showPoster.setTitle(record.getShareTitle());
                        showPoster.setContent("【分享】微信直销平台，超值低价，旅游度假的首选之处！");
                        // Copy text prefers the goods alias, falls back to the goods name, and
                        // stays unset when both are empty.
                        if (!StringUtil.isEmpty(record.getGoodsAlias())) {
                            showPoster.setCopyText(record.getGoodsAlias());
                        } else if (!StringUtil.isEmpty(record.getGoodsName())) {
                            showPoster.setCopyText(record.getGoodsName());
                        }
                        showPoster.setMiniTitle(record.getMiniProgramShareTitle());
                        showPoster.setMiniImgUrl(record.getMiniProgramShareImage());

                        AnchorData anchorData = new AnchorData();
                        // The good id is stored as a string in the anchor data.
                        anchorData.setItem_id("" + record.getGoodId());
                        anchorData.setType("product");
                        anchorData.setSource("promotionrecord");
                        showPoster.setAnchorData(anchorData);
                        return Observable.just(showPoster);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ShowPoster>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure caches nothing, so the next tap on this item reruns the whole
                        // chain.
                        loading = false;
                        if (view != null) {
                            view.showLoading();
                            view.showToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(ShowPoster showPoster) {
                        loading = false;
                        // Caching the poster on the item lets a later tap reopen it at once.
                        item.poster = showPoster;
                        if (view != null) {
                            view.showLoading();
                            view.openPoster(showPoster);
                        }
                    }
                });
    }

    /**
     * 生成一个显示项目列表
     */
    private ArrayList<PromotionItem> toItems(PromotionContent content) {
        // Returns null when the response has no count or no dates, which onNext treats as nothing
        // to show.
        if (content == null || content.getCount() <= 0 || content.getList() == null || content.getList().isEmpty()) {
            return null;
        }

        ArrayList<PromotionItem> itemList = new ArrayList<>(30);
        // totalCount is taken only from the first response, and only the first new date header in
        // it gets the update note appended.
        boolean firstLoad = loadedCount == 0;
        if (firstLoad) {
            totalCount = content.getCount();
        }

        int increase = 0;
        for (PromotionDate promotionDate : content.getList()) {
            String date = StringUtil.nullToEmpty(promotionDate.getDate());
            // Empty dates get no header, and a date seen on an earlier page is not repeated; its
            // records are still added below.
            if (!StringUtil.isEmpty(date) && !loadedDates.contains(date)) {
                PromotionItem item = new PromotionItem();
                item.itemType = 0;
                item.date = date;
                if (firstLoad) {
                    item.date += "   今日推广商品数据将在凌晨更新";
                    firstLoad = false;
                }
                itemList.add(item);
                loadedDates.add(date);
            }
            if (promotionDate.getList() != null) {
                for (PromotionRecord record : promotionDate.getList()) {
                    PromotionItem item = new PromotionItem();
                    item.itemType = 1;
                    item.record = record;
                    itemList.add(item);
                    // Only record rows are counted. A page with 2 new dates holding 4 and 6
                    // records returns 12 rows but grows loadedCount by 10.
                    increase++;
                }
            }
        }

        loadedCount += increase;
        return itemList;
    }
}
