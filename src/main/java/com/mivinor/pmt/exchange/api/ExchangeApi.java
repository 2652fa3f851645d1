/*
 * Declares the Retrofit endpoint that looks up exchange details for a passphrase. It posts the
 * given map as form fields and returns an RxJava observable of the wrapped ProductCommand.
 */
package com.mivinor.pmt.exchange.api;

import com.sollavex.net.entity.ProductCommand;
import com.sollavex.net.ext.YcfHttpResponse;

import java.util.Map;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ExchangeApi {

    @POST("https://api.promo-service.example/apiv2/marketing/exchangeDetailPassphrase")
    @FormUrlEncoded
    Observable<YcfHttpResponse<ProductCommand>> queryExchangeDetail(@retrofit2.http.FieldMap Map<String, String> params);
}
