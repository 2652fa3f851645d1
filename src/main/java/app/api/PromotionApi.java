/*
 * Retrofit service for promoter sharing: one call lists share entries page by page, and the other
 * records a share, returning only the base envelope with no typed data.
 */
package app.api;

import com.sollavex.net.entity.promotion.PromotionContent;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.net.ext.YcfHttpResponseBase;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface PromotionApi {
    /**
     * Each call returns one page of PromotionContent, and both page and pageSize go into the
     * query, so the caller walks pages by raising page.
     */
    @GET("https://api.shop.example/apiv2/Usercenter/promoterShareList")
    Observable<YcfHttpResponse<PromotionContent>> promoterShareList(@Query("securityKey") String securityKey, @Query("pageSize") int pageSize, @Query("page") int page);

    // /promoterShare
    @GET("https://api.shop.example/apiv2/Usercenter/promoterShare")
    Observable<YcfHttpResponseBase> promoterShare(@Query("securityKey") String securityKey, @Query("productId") int productId, @Query("activityId") int activityId);
}
