/*
 * Declares the Retrofit endpoints for promoter withdrawal: reading binding info, binding or
 * unbinding Alipay and bank accounts, completing phone data, sending SMS codes, withdrawing, and
 * checking WeChat and promoter details. Each method returns an RxJava Observable of a
 * YcfHttpResponse envelope, and with Retrofit's RxJava adapter no request is sent until that
 * Observable is subscribed. GET methods send Query parameters. FormUrlEncoded POST methods send
 * Field values, or every entry of a FieldMap, as form fields. Each annotation carries a full URL,
 * which Retrofit uses in place of the service's base URL.
 */
package com.mivinor.pmt.withdraw.api;

import com.sollavex.net.entity.login.PopularizerDetail;
import com.sollavex.net.entity.withdraw.AlipayBindingResult;
import com.sollavex.net.entity.withdraw.BankBindingResult;
import com.sollavex.net.entity.withdraw.BindPhoneResult;
import com.sollavex.net.entity.withdraw.GetCodeResult;
import com.sollavex.net.entity.withdraw.GetIsAddWechatResult;
import com.sollavex.net.entity.withdraw.GetWithdrawalInfoResult;
import com.sollavex.net.entity.withdraw.UnbindResult;
import com.sollavex.net.entity.withdraw.WithdrawalResult;
import com.sollavex.net.ext.YcfHttpResponse;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Instances come from RestApiService.createService, as in AlipayBindDialog. Callers there
 * subscribe on an IO scheduler, because each call performs network IO.
 */
public interface WithdrawApi {
    /**
     * 获取推广员绑定信息
     */
    @GET("https://api.service.example/appapi/withdraw/promoterDetail")
    Observable<YcfHttpResponse<GetWithdrawalInfoResult>> getWithdrawalInfo(@Query("securityKey") String securityKey,
                                                                    @Query("amountType") int amountType);

    /**
     * 解除账号绑定状态
     */
    @FormUrlEncoded
    @POST("https://api.service.example/appapi/withdraw/unbindAccount")
    Observable<YcfHttpResponse<UnbindResult>> unbindAccount(@Field("securityKey") String securityKey,
                                                     @Field("promoterId") int promoterId,
                                                     @Field("actType") int actType);


    /**
     * 绑定支付宝接口
     */
    @FormUrlEncoded
    @POST("https://api.service.example/appapi/withdraw/alipayAccountBinding")
    Observable<YcfHttpResponse<AlipayBindingResult>> bindAlipay(@retrofit2.http.FieldMap Map<String, Object> kv);


    /**
     * 绑定新手机
     */
    @FormUrlEncoded
    @POST("https://api.service.example/apiv2/marketing/completePromoterData")
    Observable<YcfHttpResponse<BindPhoneResult>> completePromoterData(@retrofit2.http.FieldMap Map<String, Object> kv);


    /**
     * 绑定银行卡接口
     */
    @FormUrlEncoded
    @POST("https://api.service.example/appapi/withdraw/bankAccountBinding")
    Observable<YcfHttpResponse<BankBindingResult>> bindBank(@retrofit2.http.FieldMap Map<String, Object> kv);

    /**
     * 提现
     */
    @FormUrlEncoded
    @POST("https://api.service.example/apiv2/withdraw/promoterWithdraw")
    Observable<YcfHttpResponse<WithdrawalResult>> withdraw(@retrofit2.http.FieldMap Map<String, Object> kv);

    // 获取短信验证码
    @FormUrlEncoded
    @POST("https://api.service.example/apiv2/user/sendmsgcode")
    Observable<YcfHttpResponse<GetCodeResult>> sendSmsCode(@retrofit2.http.FieldMap Map<String, Object> kv);


    /**
     * 是否添加微信接口
     */
    @GET("https://api.service.example/apiv2/promoter/isAddWeChat")
    Observable<YcfHttpResponse<GetIsAddWechatResult>> checkAddWeChat(@Query("securityKey") String securityKey);

    /**
     * Posts askType, interfaceSource and securityKey as separate form fields; the int askType is
     * sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("https://api.service.example/apiv2/marketing/popularizerDetail")
    Observable<YcfHttpResponse<PopularizerDetail>> getPopularizerDetail(
            @Field("askType") int askType, @Field("interfaceSource") String interfaceSource,
            @Field("securityKey") String securityKey);

}
