package com.mivinor.pmt.shorturl.api;

import com.sollavex.net.entity.promotion.ShortUrlData;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.q.f_2;
import retrofit2.q.s;

import rx.d_2;

/**
 * for fetching short url.
 */
public interface ShortUrlApi {

    /**
     * securityKey carries the session token, as in the other requests here.
     */
    @f_2("https://api.promo-service.example/appapi/promotionmall/getShortUrl")
    d_2<YcfHttpResponse<ShortUrlData>> getShortUrl(@s("securityKey") String token, @s("url") String url);
}
