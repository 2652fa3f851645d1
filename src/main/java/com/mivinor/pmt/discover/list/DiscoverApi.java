/*
 * Declares the Retrofit endpoints for the discovery list: a GET that pages through materials
 * filtered by category and city name, and a form-encoded POST that likes one material. Each call
 * returns an RxJava Observable of the wrapped response.
 */
package com.mivinor.pmt.discover.list;

import com.sollavex.net.entity.discover.GiveLikeResult;
import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.ext.YcfHttpResponse;

import app.network.SecureApi;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface DiscoverApi {

    /**
     * DiscoverListPresenterImpl starts at page 1 and always asks for 10 items per page.
     */
    @SecureApi
    @GET("https://api.sample-app.example/appapi/discovery/materialList")
    Observable<YcfHttpResponse<MaterialList>> loadMaterials(
            @Query("securityKey") String securityKey,
            @Query("cate") int category,
            @Query("cityName") String cityName,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * Sends materialId and securityKey as form fields in the POST body.
     */
    @FormUrlEncoded
    @POST("https://api.sample-app.example/appapi/discovery/giveLike")
    Observable<YcfHttpResponse<GiveLikeResult>> giveLike(
            @Field("materialId") long materialId,
            @Field("securityKey") String securityKey
    );

}
