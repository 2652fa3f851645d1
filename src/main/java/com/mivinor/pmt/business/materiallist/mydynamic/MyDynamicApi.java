/*
 * Retrofit interface with two GET requests, each returning an RxJava Observable of a
 * YcfHttpResponse: profile counts, and a paged post list sent as page and limit. Absolute URLs
 * override any base URL, and both requests carry securityKey.
 */
package com.mivinor.pmt.business.materiallist.mydynamic;

import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.entity.material.UserDynamicInfo;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MyDynamicApi {
    @GET("https://api.app.example/appapi/discovery/getMovingNews")
    rx.Observable<YcfHttpResponse<UserDynamicInfo>> fetchUserDynamicInfo(@Query("securityKey") String securityKey);

    @GET("https://api.app.example/appapi/discovery/getMovingNewsList")
    rx.Observable<YcfHttpResponse<MaterialList>> fetchMovingNewsList(@Query("securityKey") String securityKey, @Query("page") int page, @Query("limit") int pageSize);
}
