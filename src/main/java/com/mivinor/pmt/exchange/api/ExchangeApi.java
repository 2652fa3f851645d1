package com.mivinor.pmt.exchange.api;

import com.sollavex.net.entity.ProductCommand;
import com.sollavex.net.ext.YcfHttpResponse;

import java.util.Map;

import retrofit2.q.e_2;
import retrofit2.q.n;

import rx.d_2;

/**
 * The params map must hold securityKey and passphrase, as built in ExchangePresenterImpl.start.
 */
public interface ExchangeApi {

    @n("https://api.promo-service.example/apiv2/marketing/exchangeDetailPassphrase")
    @e_2
    d_2<YcfHttpResponse<ProductCommand>> queryExchangeDetail(@retrofit2.q.d_2 Map<String, String> params);
}
