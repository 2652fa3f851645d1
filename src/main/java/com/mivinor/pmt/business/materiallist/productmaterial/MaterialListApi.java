/*
 * Declares one Retrofit GET endpoint that returns a page of materials for a product, filtered by
 * goodId and hotelScenicId. The security key, page number and page size are sent as query
 * parameters, and the response comes wrapped in an Observable.
 */
package com.mivinor.pmt.business.materiallist.productmaterial;

import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.ext.YcfHttpResponse;

import app.network.SecureApi;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface MaterialListApi {

    @SecureApi
    @GET("https://api.sample.example/appapi/discovery/materialList")
    Observable<YcfHttpResponse<MaterialList>> fetchMaterialList(@Query("securityKey") String securityKey,
                                                                @Query("goodId") long goodId, @Query("hotelScenicId") long scenicId,
                                                                @Query("page") int page, @Query("limit") int limit);
}
