/*
 * Retrofit service that fetches the latest app version record, emitted through an RxJava 1
 * Observable wrapped in the YcfHttpResponse envelope.
 */
package app.api;

import com.sollavex.net.entity.checkupdate.AppLatestVersion;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface AppVersionApi {
    /**
     * The absolute URL overrides the base URL, and the caller supplies the securityKey.
     */
    @GET("https://api.shop.example/appapi/messagecenter/appLatestVersion")
    Observable<YcfHttpResponse<AppLatestVersion>> getAppLatestVersion(@Query("securityKey") String securityKey);
}
