/*
 * Retrofit service that fetches a KefuConfig for the user identified by the securityKey.
 */
package app.api;

import com.sollavex.net.entity.KefuConfig;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface KefuApi {
    /**
     * The response arrives as an Observable, so nothing is sent until it is subscribed.
     */
    @GET("https://api.shop.example/apiv2/qiyu/kfUrl")
    Observable<YcfHttpResponse<KefuConfig>> getKefuUrl(@Query("securityKey") String securityKey);
}
