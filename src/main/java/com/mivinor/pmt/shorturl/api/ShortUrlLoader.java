/*
 * Reports a product share through PromotionApi.promoterShare, using numeric ids parsed from
 * strings, then fires the request and discards both its response and its errors.
 */
package com.mivinor.pmt.shorturl.api;

import com.sollavex.net.ext.YcfHttpResponseBase;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.common.UserSession;

import app.rest.RestApiService;
import app.api.PromotionApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ShortUrlLoader {

    /**
     * Only product shares are sent; the result is ignored.
     */
    public static void fetchShortUrl(String type, String itemId, String shareId) {
        if (!"product".equals(type)) {
            return;
        }
        int goodsId = 0;
        int sId = 0;
        try {
            // Empty ids become 0, and a non-numeric id throws and is caught. So "12" and "x" give
            // goodsId 12 and sId 0, while an itemId of "x" leaves both at 0.
            goodsId = StringUtil.isEmpty(itemId) ? 0 : Integer.valueOf(itemId);
            sId = StringUtil.isEmpty(shareId) ? 0 : Integer.valueOf(shareId);
        } catch (Exception ignore) {
        }

        String token = UserSession.getInstance().getSecurityKey();
        PromotionApi promotionApi = RestApiService.requireInstance().createService(PromotionApi.class);
        promotionApi.promoterShare(token, goodsId, sId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<YcfHttpResponseBase>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(YcfHttpResponseBase response) {
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
