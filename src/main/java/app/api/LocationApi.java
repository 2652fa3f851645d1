/*
 * Retrofit service that sends a coordinate pair with client and user details, and emits a
 * YCFLocInfo.
 */
package app.api;

import com.sollavex.net.entity.YCFLocInfo;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface LocationApi {
    /**
     * Longitude is sent under the query name long, and all four values are strings, so the caller
     * formats the coordinates.
     */
    @GET("https://api.shop.example/appapi/public/getaddress")
    Observable<YcfHttpResponse<YCFLocInfo>> getAddress(@Query("lat") String lat, @Query("long") String lng, @Query("clientType") String clientType, @Query("uid") String uid);

}
