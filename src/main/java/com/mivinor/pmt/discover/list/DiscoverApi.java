package com.mivinor.pmt.discover.list;

import com.sollavex.net.entity.discover.GiveLikeResult;
import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.ext.YcfHttpResponse;

import app.network.SecureApi;

import retrofit2.q.c_2;
import retrofit2.q.e_2;
import retrofit2.q.f_2;
import retrofit2.q.n;
import retrofit2.q.s;

import rx.d_2;

/**
 * Discovery endpoints. Both calls carry the session securityKey. loadMaterials is paged by page
 * and limit, and the presenter always asks for 10 per page.
 */
public interface DiscoverApi {

    @SecureApi
    @f_2("https://api.sample-app.example/appapi/discovery/materialList")
    d_2<YcfHttpResponse<MaterialList>> loadMaterials(
            @s("securityKey") String securityKey,
            @s("cate") int category,
            @s("cityName") String cityName,
            @s("page") int page,
            @s("limit") int limit
    );

    /**
     * The like request sends materialId together with the same securityKey used for listing.
     */
    @e_2
    @n("https://api.sample-app.example/appapi/discovery/giveLike")
    d_2<YcfHttpResponse<GiveLikeResult>> giveLike(
            @c_2("materialId") long materialId,
            @c_2("securityKey") String securityKey
    );

}
