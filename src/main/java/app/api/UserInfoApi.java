/*
 * Retrofit service that fetches the UserInfo record for the user identified by the securityKey.
 */
package app.api;

import com.sollavex.net.entity.UserInfo;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface UserInfoApi {
    /**
     * The result is emitted once per subscription, wrapped in the response envelope.
     */
    @GET("https://api.shop.example/appapi/public/getUserInfo")
    Observable<YcfHttpResponse<UserInfo>> getUserInfo(@Query("securityKey") String securityKey);
}
