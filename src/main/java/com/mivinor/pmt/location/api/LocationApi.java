/*
 * Declares the Retrofit endpoints for region data: a POST that returns the province list and a GET
 * that returns popular cities for a city code, each sending a securityKey query parameter and
 * emitting the wrapped response as an RxJava Observable.
 */
package com.mivinor.pmt.location.api;

import com.sollavex.net.entity.location.LocationListResult;
import com.sollavex.net.entity.location.PopularCitiesResult;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LocationApi {
	@POST("https://api.shop.example/apiv2/marketing/cityProvince")
	Observable<YcfHttpResponse<LocationListResult>> fetchProvinces(@Query("securityKey") String securityKey);

	@GET("https://api.shop.example/appapi/promotionmall/getHotCityList")
	Observable<YcfHttpResponse<PopularCitiesResult>> fetchHotCities(@Query("securityKey") String securityKey,
															 @Query("city") String cityCode);
}
