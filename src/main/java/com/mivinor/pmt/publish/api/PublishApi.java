/*
 * Retrofit endpoints for publishing a material. getUploadToken asks for an upload token, one image
 * key per requested image, a static URL prefix and a video signature. publishMaterial posts the
 * assembled DynamicPublishInfo as the request body, with the security key as a query parameter.
 */
package com.mivinor.pmt.publish.api;

import com.sollavex.net.entity.publishdynamic.DynamicPublishInfo;
import com.sollavex.net.entity.publishdynamic.PublishDynamicResult;
import com.sollavex.net.entity.publishdynamic.UploadToken;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PublishApi {

    /**
     * 发布素材
     */
    @POST("https://api.sample-app.example/appapi/discovery/publishMaterial")
    Observable<YcfHttpResponse<PublishDynamicResult>> publishMaterial(
            @Body DynamicPublishInfo dynamicPublishInfo,
            @Query("securityKey") String securityKey
    );

    /**
     * 获取上传图片 token
     */
    @GET("https://api.sample-app.example/appapi/discovery/getUploadToken")
    Observable<YcfHttpResponse<UploadToken>> getUploadToken(
            @Query("securityKey") String securityKey,
            @Query("imageCount") int imageCount
    );

}
