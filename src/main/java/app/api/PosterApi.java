/*
 * Retrofit service that requests PosterContent built from product, store and link details passed
 * as query values.
 */
package app.api;

import com.sollavex.net.entity.PosterContent;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface PosterApi {
    /**
     * The five int arguments are always sent because primitives cannot be null; null strings such
     * as storeId are left out of the query by Retrofit.
     */
    @GET("https://api.shop.example/apiv2/marketing/getPoster")
    Observable<YcfHttpResponse<PosterContent>> getPoster(@Query("securityKey") String securityKey, @Query("productImg") String productImg, @Query("url") String url, @Query("selfCenter") int selfCenter, @Query("scenicID") int scenicID, @Query("productId") int productId, @Query("type") int type, @Query("weChatId") int weChatId, @Query("storeId") String storeId);
}
