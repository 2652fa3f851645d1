/*
 * Retrofit service that looks up the payment result for an order number and a type code.
 */
package app.api;

import com.sollavex.net.entity.PayResult;
import com.sollavex.net.ext.YcfHttpResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface PayResultApi {
    /**
     * Retrofit writes the int type into the query as decimal text, such as type=2.
     */
    @GET("https://api.shop.example/apiv2/payment/payResult")
    Observable<YcfHttpResponse<PayResult>> getPayResult(@Query("orderNo") String orderNo, @Query("type") int type);
}
