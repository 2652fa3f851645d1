/*
 * Builds share data for a material and handles likes for a list view. Both share paths run one
 * chain on the io scheduler: fetch the user, fetch a promotion code for that user id, build the
 * share URL, then request poster images. `ResponseMap` unwraps each response into its entity for
 * the next step. `shareProduct` fills a `ShowPoster` for the view. `shareMaterial` merges image
 * lists and hands them to `PosterSaveSubscriber`. `like` sends a like toggle and
 * `handleLikeResult` updates the material's local count, refreshes the view and logs an event.
 */
package com.mivinor.pmt.explore.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;

import com.sollavex.net.entity.PosterContent;
import com.sollavex.net.entity.PromotionShareStrContent;
import com.sollavex.net.entity.UserInfo;
import com.sollavex.net.entity.bridge.AnchorData;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.sollavex.net.entity.discover.GiveLikeResult;
import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.ext.ResponseMap;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.StringUtil;
import com.sollavex.utils.ThreadPool;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.analytics.EventParams;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.discover.list.DiscoverApi;
import app.api.PosterApi;
import app.api.ShareApi;
import app.api.UserInfoApi;
import app.rest.RestApiService;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MaterialSharePresenter implements MaterialActionListener {

    /**
     * Receives every callback: loading hidden, messages, refresh and the finished poster.
     */
    private MaterialListView view;


    private ShareApi promotionApi;
    private PosterApi posterApi;
    private DiscoverApi likeApi;
    private UserInfoApi userApi;

    MaterialSharePresenter(MaterialListView view, Context context) {
        this.view = view;


        new Handler();
        // Each API interface gets its own service proxy from the shared `RestApiService` instance.
        promotionApi = RestApiService.requireInstance().createService(ShareApi.class);
        posterApi = RestApiService.requireInstance().createService(PosterApi.class);
        likeApi = RestApiService.requireInstance().createService(DiscoverApi.class);
        userApi = RestApiService.requireInstance().createService(UserInfoApi.class);

        ThreadPool.getExecutor();

        dpToPx(80, context);
        dpToPx(98, context);
        dpToPx(177, context);
    }

    /**
     * Any failing request, a failed unwrap or an exception thrown inside a step skips the rest of
     * the chain and lands in `onError`, which hides loading and shows the exception message.
     */
    @Override
    public void shareProduct(final MaterialList.Material material) {
        // Created once and filled in two stages: the URL when the poster is requested, the rest
        // when the poster images arrive. The inner classes capture it, so it must be final.
        final ShowPoster poster = new ShowPoster();
        // One session key is read up front and sent with all three requests.
        final String token = UserSession.getInstance().getSecurityKey();
        userApi.getUserInfo(token).subscribeOn(Schedulers.io()).map(new ResponseMap())
                .flatMap(new Func1<UserInfo, Observable<YcfHttpResponse<PromotionShareStrContent>>>() {
                    @Override
                    public Observable<YcfHttpResponse<PromotionShareStrContent>> call(UserInfo u) {
                        return promotionApi.getShareContent(token, 0, u.getUserId(), "");
                    }
                }).map(new ResponseMap())
                .flatMap(new Func1<PromotionShareStrContent, Observable<String>>() {
                    @Override
                    public Observable<String> call(PromotionShareStrContent promo) {
                        return Observable.just(buildProductUrl(material, promo.getPromotion()));
                    }
                })
                .flatMap(new Func1<String, Observable<YcfHttpResponse<PosterContent>>>() {
                    @Override
                    public Observable<YcfHttpResponse<PosterContent>> call(String url) {
                        poster.setUrl(url);
                        // Material type maps to poster type: 4 gives 6 and also sends the store
                        // id, 3 gives 2, anything else gives 1. For example, type 4 with a null
                        // store id sends type 6 and store id "".
                        int type = 1;
                        String storeId = "";
                        if (material.getType() == 4) {
                            type = 6;
                            storeId = StringUtil.nullToEmpty(material.getStoreId());
                        } else if (material.getType() == 3) {
                            type = 2;
                        }

                        // The long ids are cast to int for the call. Category 6 sends 0 in place
                        // of the good id.
                        return posterApi.getPoster(token, material.getPoster(), url, 0,
                                (int) material.getHotelScenicId(),
                                material.getCateId() == 6L ? 0 : (int) material.getGoodId(),
                                type, (int) material.getWeChatId(), storeId);

                    }
                })
                .map(new ResponseMap())
                .flatMap(new Func1<PosterContent, Observable<ShowPoster>>() {
                    @Override
                    public Observable<ShowPoster> call(PosterContent posterContent) {
                        // Generated poster images come first, then the album. The count is taken
                        // before the album is added, so it marks how many leading entries are
                        // generated posters. For example, 2 posters plus 3 album images gives a
                        // list of 5 and a count of 2.
                        ArrayList<String> posters = new ArrayList<>(12);
                        posters.addAll(posterContent.getPosterImg());
                        poster.setPosterImgCount(posters.size());
                        if (material.getAlbum() != null) {
                            posters.addAll(material.getAlbum());
                        }
                        poster.setThumbURL(material.getPoster());
                        poster.setPosterURL(posters);
                        poster.setTitle(material.getShareTitle());
                        poster.setContent("");
                        // Copy text order: type 4 uses the goods name, and type 3 with both values
                        // uses "name-alias". Otherwise the alias is used, then the name. If none
                        // of these apply, no copy text is set.
                        if (material.getType() == 4) {
                            poster.setCopyText(material.getGoodsName());
                        } else if (material.getType() == 3 && !StringUtil.isEmpty(material.getGoodsAlias()) && !StringUtil.isEmpty(material.getGoodsName())) {
                            poster.setCopyText(material.getGoodsName() + "-" + material.getGoodsAlias());
                        } else if (!StringUtil.isEmpty(material.getGoodsAlias())) {
                            poster.setCopyText(material.getGoodsAlias());
                        } else if (!StringUtil.isEmpty(material.getGoodsName())) {
                            poster.setCopyText(material.getGoodsName());
                        }
                        poster.setMiniTitle(material.getMiniProgramShareTitle());
                        poster.setMiniImgUrl(material.getMiniProgramShareImage());
                        poster.setLinkChannel("");
                        poster.setPosterChannel("");
                        poster.setType(1);

                        // Commission rounded to one decimal place
                        float commio2 = (float) (Math.round(Float.parseFloat(material.getPromoterCommission()) * 10)) / 10;
                        // Float to string keeps one decimal, so a whole value reads like "12.0".
                        poster.setAppSellComm(commio2 + "");
                        MaterialList.Video video = material.video;
                        // The cloud id is set only when a video is attached and its file id is
                        // non-empty.
                        if (video != null && !StringUtil.isEmpty(video.videoFileId)) {
                            poster.setCloudId(material.video.videoFileId);
                        }
                        AnchorData anchorData = new AnchorData();
                        anchorData.setItem_id(material.getGoodId() + "");
                        anchorData.setType("product");
                        anchorData.setSource("promotionrecord");
                        poster.setAnchorData(anchorData);
                        return Observable.just(poster);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShowPoster>() {
                    @Override
                    public void onError(Throwable e) {
                        view.hideLoadingView();
                        view.showMessage2(e.getMessage());
                    }

                    @Override
                    public void onNext(ShowPoster poster) {
                        view.hideLoadingView();
                        view.toShare(poster);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * No `subscribeOn` or `observeOn` is applied here, unlike the two share chains.
     */
    @Override
    public void like(final MaterialList.Material material) {
        final String token = UserSession.getInstance().getSecurityKey();
        likeApi.giveLike(material.getMaterialId(), token).subscribe(new Subscriber<YcfHttpResponse<GiveLikeResult>>() {
            @Override
            public void onError(Throwable e) {
                // A transport error is reported as failure with type -1 and the exception message.
                handleLikeResult(material, false, -1, e.getMessage());
            }

            @Override
            public void onNext(YcfHttpResponse<GiveLikeResult> response) {
                GiveLikeResult likeResult = response.getContent();
                // A response without content counts as failure and shows the server message.
                if (likeResult == null) {
                    handleLikeResult(material, false, -1, response.getMessage());
                    return;
                }
                // Success needs both code 1000 and the result flag. The result's type says which
                // way the like went.
                boolean ok = (response.getCode() == 1000) && likeResult.isResult();
                handleLikeResult(material, ok, likeResult.getType(), response.getMessage());
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Type 1 means liked: set the flag and add one. Any other type clears the flag and subtracts
     * one. For example, a count of 5 with type 1 becomes 6 with the flag at 1. On failure the
     * material is left unchanged and only the message is shown.
     */
    private void handleLikeResult(MaterialList.Material material, boolean result, int type, String message) {
        view.hideLoadingView();
        if (result) {
            if (type == 1) {
                material.setIsGiveLike(1);
                material.setLike(material.getLike() + 1);
            } else {
                material.setIsGiveLike(0);
                material.setLike(material.getLike() - 1);
            }

            view.refresh();

            EventParams params = new EventParams();
            // Read after the update, so the event logs the new like state.
            params.put("islike", material.getIsGiveLike());
            EventHelper.onEvent(AppContext.getAppContext(), 15017, "click_like_success", params);
        } else {
            view.showMessage2(message);
        }
    }

    // Builds the share link for the material's category, with the promotion code appended when present
    private static String buildProductUrl(MaterialList.Material material, String promotion) {
        // All ids are read up front. `cityId` holds the activity id.
        long cateId = material.getCateId();
        long wechatId = material.getWeChatId();
        long hotelId = material.getHotelId();
        long cityId = material.getActivityId();
        long scenicId = material.getHotelScenicId();
        long goodId = material.getGoodId();
        long goodSkuId = material.getSkuId();

        String url;
        // An explicit product link wins over the category routes and is returned without the host
        // prefix. The promotion is appended with "&" as is.
        if (!TextUtils.isEmpty(material.getProductLink())) {
            url = material.getProductLink();
            if (!StringUtil.isEmpty(promotion)) {
                url += "&promotion=" + promotion;
            }
            return url;
        }

        // The category picks the page path. For example, category 3 with weChatId 12 and goodId 34
        // gives "/front/index/ticketProductDetails?weChatId=12&goodId=34". Categories 0 and 2
        // share a route, as do 3, 4 and 5.
        if (cateId == 1) {
            url = "/front/index/detail?page=intro&productType=1&weChatId=" + wechatId;
        } else if (cateId == 2 || cateId == 0) {
            url = "/front/index/queueDetail?weChatId=" + wechatId + "&roomStyleId=" + goodId;
        } else if (cateId == 3 || cateId == 4 || 5 == cateId) {
            url = "/front/index/ticketProductDetails?weChatId=" + wechatId + "&goodId=" + goodId;
        } else if (cateId == 6) {
            url = "/front/index/roomList?weChatId=" + wechatId + "&hotelId=" + hotelId;
        } else if (cateId == 7) {
            url = "/front/index/specialDetails?weChatId=" + wechatId + "&goodId=" + goodId;
        } else if (cateId == 8) {
            url = "/front/index/entranceTicketDetails?weChatId=" + wechatId + "&hotelId=" + hotelId + "&goodId=" + goodId;
        } else if (cateId == 9) {
            // Category 9 with a positive activity id links the entrance ticket with sku, activity
            // and isRoom=1. Otherwise it links the goods details page by scenic id.
            if (cityId > 0) {
                url = "/front/index/entranceTicketDetails?weChatId=" + wechatId + "&hotelId=" + hotelId + "&goodId=" + goodId + "&skuId=" + goodSkuId + "&activityId=" + cityId + "&isRoom=1";
            } else {
                url = "/front/platform/goodsDetails?weChatId=" + wechatId + "&scenicId=" + scenicId;
            }
        } else if (cateId == 10) {
            url = "/front/index/showTicketDetails?goodId=" + goodId + "&weChatId=" + wechatId + "&activityId=" + cityId;
        }else {
            // Any other category throws. Inside the share chains this reaches `onError`, so the
            // message shown is empty.
            throw new RuntimeException("");
        }

        StringBuilder sb = new StringBuilder();
        // The relative path is prefixed with the fixed host. With promotion "P1", the example
        // above ends "...goodId=34&promotion=P1".
        sb.append("https://www.promoter.example").append(url);

        if (!StringUtil.isEmpty(promotion)) {
            sb.append("&promotion=").append(promotion);
        }
        String shareUrl = sb.toString();

        return shareUrl;
    }

    /**
     * Shares the same first three steps as `shareProduct`, but builds no `ShowPoster`. The last
     * step merges the images, and `PosterSaveSubscriber` copies the text and saves them.
     */
    @Override
    public void shareMaterial(final MaterialList.Material material, Context context) {
        final String token = UserSession.getInstance().getSecurityKey();
        userApi.getUserInfo(token).subscribeOn(Schedulers.io()).map(new ResponseMap())
                .flatMap(new Func1<UserInfo, Observable<YcfHttpResponse<PromotionShareStrContent>>>() {
                    @Override
                    public Observable<YcfHttpResponse<PromotionShareStrContent>> call(UserInfo info) {
                        return promotionApi.getShareContent(token, 0, info.getUserId(), "");
                    }
                }).map(new ResponseMap()).flatMap(new Func1<PromotionShareStrContent, Observable<String>>() {
                    @Override
                    public Observable<String> call(PromotionShareStrContent promotionShareStrContent) {
                        return Observable.just(buildProductUrl(material, promotionShareStrContent.getPromotion()));
                    }
                })
              .flatMap(new Func1<String, Observable<YcfHttpResponse<PosterContent>>>() {
                    @Override
                    public Observable<YcfHttpResponse<PosterContent>> call(String url) {
                        int type = 1;
                        String storeId = "";
                        if (material.getType() == 4) {
                            type = 6;
                            storeId = StringUtil.nullToEmpty(material.getStoreId());
                        } else if (material.getType() == 3) {
                            type = 2;
                        }

                        return posterApi.getPoster(token, material.getPoster(), url, 0,
                                (int) material.getHotelScenicId(),
                                material.getCateId() == 6L ? 0 : (int) material.getGoodId(),
                                type, (int) material.getWeChatId(), storeId);
                    }
                })
                .map(new ResponseMap())
                .flatMap(new Func1<PosterContent, Observable<ArrayList>>() {
                    @Override
                    public Observable<ArrayList> call(PosterContent posterContent) {
                        // The material's own images come first and the generated poster images are
                        // appended after them.
                        ArrayList<String> imagePaths = material.getImageList();
                        imagePaths.addAll(posterContent.getPosterImg());
                        return Observable.just(imagePaths);
                    }

                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new PosterSaveSubscriber(this, context, material));

    }


    /**
     * Scales dp by the display density and truncates to int. For example, at density 2.0, 80 dp
     * gives 160 px.
     */
    private static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
