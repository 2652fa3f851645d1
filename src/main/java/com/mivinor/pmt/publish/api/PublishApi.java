package com.mivinor.pmt.publish.api;

import com.sollavex.net.entity.publishdynamic.DynamicPublishInfo;
import com.sollavex.net.entity.publishdynamic.PublishDynamicResult;
import com.sollavex.net.entity.publishdynamic.UploadToken;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.q.a;
import retrofit2.q.f_2;
import retrofit2.q.n;
import retrofit2.q.s;

import rx.d_2;

/**
 * Publishing endpoints. getUploadToken is called first with the image count. publishMaterial then
 * sends the assembled DynamicPublishInfo.
 */
public interface PublishApi {

    /**
     * 发布素材
     */
    @n("https://api.sample-app.example/appapi/discovery/publishMaterial")
    d_2<YcfHttpResponse<PublishDynamicResult>> publishMaterial(
            @a DynamicPublishInfo dynamicPublishInfo,
            @s("securityKey") String securityKey
    );

    /**
     * 获取上传图片 token
     */
    @f_2("https://api.sample-app.example/appapi/discovery/getUploadToken")
    d_2<YcfHttpResponse<UploadToken>> getUploadToken(
            @s("securityKey") String securityKey,
            @s("imageCount") int imageCount
    );

}
