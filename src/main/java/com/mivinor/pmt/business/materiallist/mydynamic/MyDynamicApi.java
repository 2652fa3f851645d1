package com.mivinor.pmt.business.materiallist.mydynamic;

import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.entity.material.UserDynamicInfo;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.q.f_2;
import retrofit2.q.s;

/**
 * Both calls take securityKey. The list call also takes page and limit, passed on as given with no
 * bounds applied here.
 */
public interface MyDynamicApi {
    @f_2("https://api.app.example/appapi/discovery/getMovingNews")
    rx.d_2<YcfHttpResponse<UserDynamicInfo>> fetchUserDynamicInfo(@s("securityKey") String securityKey);

    @f_2("https://api.app.example/appapi/discovery/getMovingNewsList")
    rx.d_2<YcfHttpResponse<MaterialList>> fetchMovingNewsList(@s("securityKey") String securityKey, @s("page") int page, @s("limit") int pageSize);
}
