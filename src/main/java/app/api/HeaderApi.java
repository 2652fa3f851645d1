/*
 * Retrofit service that fetches the JSHeader2 parameter set from the admin endpoint.
 */
package app.api;

import com.sollavex.net.entity.JSHeader2;
import com.sollavex.net.ext.YcfHttpResponse;

import app.network.SecureApi;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 获取参数
 */

public interface HeaderApi {
    /**
     * Takes no arguments, is marked SecureApi with enableAuth false, and returns a Call.
     */
    @SecureApi(enableAuth = false)
    @GET("https://api.shop.example/mapi/admin/getParams")
    Call<YcfHttpResponse<JSHeader2>> getParams();

}
