/*
 * Retrofit service that fetches the MergeConfig for the user identified by the securityKey.
 */
package app.api;

import com.sollavex.net.entity.MergeConfig;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface MergeConfigApi {
    /**
     * The full URL is fixed here, and the caller passes only the key.
     */
    @GET("https://api.shop.example/appapi/public/mergeConfig")
    Observable<YcfHttpResponse<MergeConfig>> getMergeConfig(@Query("securityKey") String securityKey);
}
