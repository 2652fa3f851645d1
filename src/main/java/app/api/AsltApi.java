/*
 * Retrofit service that fetches ASLTInfo for a language code given as the lang query value.
 */
package app.api;

import com.sollavex.net.entity.ASLTInfo;
import com.sollavex.net.ext.YcfHttpResponse;

import app.network.SecureApi;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AsltApi {
    /**
     * Marked SecureApi with enableAuth false, and returns a Call, so callers execute or enqueue it
     * rather than subscribe.
     */
    @SecureApi(enableAuth = false)
    @GET("https://api.shop.example/appapi/public/getAslt")
    Call<YcfHttpResponse<ASLTInfo>> getAslt(@Query("lang") String lang);
}
