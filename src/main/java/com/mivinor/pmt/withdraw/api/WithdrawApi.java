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

import retrofit2.q.c_2;
import retrofit2.q.e_2;
import retrofit2.q.f_2;
import retrofit2.q.n;
import retrofit2.q.s;

import rx.d_2;

/**
 * Promoter withdrawal and account binding requests. Every call wraps its body in YcfHttpResponse.
 * The Map variants send whatever keys the caller supplies; AlipayBindDialog, for example, sends
 * promoterId, alipayAccount and securityKey.
 */
public interface WithdrawApi {
    /**
     * 获取推广员绑定信息
     */
    @f_2("https://api.service.example/appapi/withdraw/promoterDetail")
    d_2<YcfHttpResponse<GetWithdrawalInfoResult>> getWithdrawalInfo(@s("securityKey") String securityKey,
                                                                    @s("amountType") int amountType);

    /**
     * 解除账号绑定状态
     */
    @e_2
    @n("https://api.service.example/appapi/withdraw/unbindAccount")
    d_2<YcfHttpResponse<UnbindResult>> unbindAccount(@c_2("securityKey") String securityKey,
                                                     @c_2("promoterId") int promoterId,
                                                     @c_2("actType") int actType);


    /**
     * 绑定支付宝接口
     */
    @e_2
    @n("https://api.service.example/appapi/withdraw/alipayAccountBinding")
    d_2<YcfHttpResponse<AlipayBindingResult>> bindAlipay(@retrofit2.q.d_2 Map<String, Object> kv);


    /**
     * 绑定新手机
     */
    @e_2
    @n("https://api.service.example/apiv2/marketing/completePromoterData")
    d_2<YcfHttpResponse<BindPhoneResult>> completePromoterData(@retrofit2.q.d_2 Map<String, Object> kv);


    /**
     * 绑定银行卡接口
     */
    @e_2
    @n("https://api.service.example/appapi/withdraw/bankAccountBinding")
    d_2<YcfHttpResponse<BankBindingResult>> bindBank(@retrofit2.q.d_2 Map<String, Object> kv);

    /**
     * 提现
     */
    @e_2
    @n("https://api.service.example/apiv2/withdraw/promoterWithdraw")
    d_2<YcfHttpResponse<WithdrawalResult>> withdraw(@retrofit2.q.d_2 Map<String, Object> kv);

    // 获取短信验证码
    @e_2
    @n("https://api.service.example/apiv2/user/sendmsgcode")
    d_2<YcfHttpResponse<GetCodeResult>> sendSmsCode(@retrofit2.q.d_2 Map<String, Object> kv);


    /**
     * 是否添加微信接口
     */
    @f_2("https://api.service.example/apiv2/promoter/isAddWeChat")
    d_2<YcfHttpResponse<GetIsAddWechatResult>> checkAddWeChat(@s("securityKey") String securityKey);

    /**
     * Promoter detail request. It takes askType, interfaceSource and securityKey as separate
     * fields instead of a map, unlike the binding calls above.
     */
    @e_2
    @n("https://api.service.example/apiv2/marketing/popularizerDetail")
    d_2<YcfHttpResponse<PopularizerDetail>> getPopularizerDetail(
            @c_2("askType") int askType, @c_2("interfaceSource") String interfaceSource,
            @c_2("securityKey") String securityKey);

}
