package app.api;

import com.sollavex.net.entity.ConfigInfo;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface ConfigApi {
    /**
     * 应用配置（发现页奖励规则、发布教程等），与 mergeConfig 同一信封
     */
    @GET("https://api.shop.example/appapi/public/configInfo")
    Observable<YcfHttpResponse<ConfigInfo>> getConfigInfo(@Query("securityKey") String securityKey);
}
