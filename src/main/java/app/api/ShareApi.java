/*
 * Retrofit service that asks the server for PromotionShareStrContent for a room style and user.
 */
package app.api;

import com.sollavex.net.entity.PromotionShareStrContent;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * getShareContent is a POST with no Body or Field parameters, so all four arguments travel in the
 * URL query string and the request body is empty.
 */
public interface ShareApi {
    /// <summary>
    /// 分享
    /// * @param roomStyleId 房型ID
    /// * @param userId 用户ID
    /// * @param interfaceSource 文案平台
    /// * @param securityKey securityKey
    /// * </summary>
    @POST("https://api.shop.example/apiv2/mycenter/share")
    Observable<YcfHttpResponse<PromotionShareStrContent>> getShareContent(@Query("securityKey") String securityKey,
                                                                           @Query("roomStyleId") int roomStyleId,
                                                                           @Query("userId") int userId,
                                                                           @Query("interfaceSource") String interfaceSource);
}
