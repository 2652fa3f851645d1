/*
 * Retrofit service that reports a trace event to a separate host and ignores the payload, typed as
 * DummyResponse.
 */
package app.api;

import com.sollavex.net.entity.DummyResponse;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface TraceApi {
    /**
     * The Java parameter names label the short query keys s, u, tt, e and extra, and each value is
     * sent as a string.
     */
    @GET("https://api.trip.example/v2/util/trace")
    Observable<YcfHttpResponse<DummyResponse>> reportTrace(@Query("s") String signature,
                                                           @Query("u") String uid,
                                                           @Query("tt") String tt,
                                                           @Query("e") String event,
                                                           @Query("extra") String extra);
}
