package com.mivinor.pmt.location.api;

import com.sollavex.net.entity.location.LocationListResult;
import com.sollavex.net.entity.location.PopularCitiesResult;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.q.f_2;
import retrofit2.q.n;
import retrofit2.q.s;

import rx.d_2;

public interface LocationApi {
	@n("https://api.shop.example/apiv2/marketing/cityProvince")
	d_2<YcfHttpResponse<LocationListResult>> fetchProvinces(@s("securityKey") String securityKey);

	@f_2("https://api.shop.example/appapi/promotionmall/getHotCityList")
	d_2<YcfHttpResponse<PopularCitiesResult>> fetchHotCities(@s("securityKey") String securityKey,
															 @s("city") String cityCode);
}
