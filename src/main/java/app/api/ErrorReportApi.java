/*
 * Retrofit service that posts an exception report and emits the server's ExceptionReportResult
 * inside the response envelope.
 */
package app.api;

import com.sollavex.net.entity.ExceptionInfo;
import com.sollavex.net.entity.ExceptionReportResult;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ErrorReportApi {
    /**
     * The securityKey goes in the query string, while the ExceptionInfo is serialized into the
     * POST body by the configured converter.
     */
    @POST("https://api.shop.example/appapi/public/errorReport")
    Observable<YcfHttpResponse<ExceptionReportResult>> reportError(@Query("securityKey") String securityKey,
                                                                 @Body ExceptionInfo info);
}
