/*
 * Retrofit endpoint that sends a URL with the security key as query parameters and returns the
 * wrapped short URL data.
 */
package com.mivinor.pmt.shorturl.api;

import com.sollavex.net.entity.promotion.ShortUrlData;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * for fetching short url.
 */
public interface ShortUrlApi {

    @GET("https://api.promo-service.example/appapi/promotionmall/getShortUrl")
    Observable<YcfHttpResponse<ShortUrlData>> getShortUrl(@Query("securityKey") String token, @Query("url") String url);
}
