/*
 * Keeps the signed-in account in two places: separate keys in the "user_session" preferences file,
 * and the promoter detail as one object in a Gson store. No copy is held in memory, so each getter
 * reads storage when it is called. saveLoginInfo writes the session and bumps a login counter,
 * optionally followed by the WeChat profile, and isLoggedIn checks only the security key.
 * refreshUserInfo starts two independent requests with the current key and writes their results
 * only if that key is still current when they arrive. logout clears both stores.
 */
package com.mivinor.pmt.common;

import com.sollavex.net.entity.UserInfo;
import com.sollavex.net.entity.login.PopularizerDetail;
import com.sollavex.net.ext.ResponseMap;
import com.sollavex.utils.PrefsHelper;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.common.store.GsonStore;
import com.mivinor.pmt.withdraw.api.WithdrawApi;

import app.api.UserInfoApi;
import app.rest.RestApiService;

import rx.Subscriber;

/**
 * 登录账户信息，保存在本地 SharedPreferences 中。securityKey 不为空即为已登录；退出登录时全部清除。
 */
public final class UserSession {

    /**
     * Created lazily under the class lock in getInstance; it has no fields, so every caller reads
     * the same storage.
     */
    private static UserSession instance;

    private UserSession() {
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * Builds a new helper on every call; every key used below lives in this one file, which logout
     * clears in one step.
     */
    private static PrefsHelper prefs() {
        return new PrefsHelper(AppContext.getAppContext(), "user_session");
    }

    // 推广员信息（refreshUserInfo 从服务器取回）
    private static GsonStore<PopularizerDetail> detailStore() {
        return new GsonStore<>(AppContext.getAppContext(), "user_session_detail", PopularizerDetail.class);
    }

    /**
     * 存储登录信息
     */
    public void saveLoginInfo(String securityKey, int fromWechatId, boolean isPromoter, boolean isShowFunMoney) {
        // The counter counts as zero when absent, so the first login stores 1 and a second stores
        // 2; logout resets it.
        PrefsHelper prefs = prefs();
        prefs.putString("securityKey", securityKey);
        prefs.putInt("fromWechatId", fromWechatId);
        prefs.putBoolean("isPromoter", isPromoter);
        prefs.putBoolean("isShowFunMoney", isShowFunMoney);
        // 每次账号登录记一次（个人信息收集明细里的姓名收集次数）
        prefs.putInt("loginCount", prefs.getIntOrZero("loginCount") + 1);
    }

    /**
     * 存储登录信息，同时保存微信资料
     */
    public void saveLoginInfoWithProfile(String securityKey, int fromWechatId, boolean isPromoter, boolean isShowFunMoney,
                                         String unionId, String headImgUrl, String nickName) {
        // The login fields, including the counter bump, are written first, then the profile keys
        // through a second helper.
        saveLoginInfo(securityKey, fromWechatId, isPromoter, isShowFunMoney);
        PrefsHelper prefs = prefs();
        prefs.putString("unionId", unionId);
        prefs.putString("headImgUrl", headImgUrl);
        prefs.putString("nickName", nickName);
    }

    /**
     * 退出登录，清除所有账户信息
     */
    public void logout() {
        prefs().clear();
        // With the detail gone, getName and getInviteCode return "" and getPromoterId returns 0.
        detailStore().clear();
    }

    public boolean isLoggedIn() {
        // Only the security key decides; any value StringUtil.isEmpty rejects means logged out.
        return !StringUtil.isEmpty(getSecurityKey());
    }

    /**
     * 已登录为1，未登录为0
     */
    public int getLoginState() {
        return isLoggedIn() ? 1 : 0;
    }

    public String getSecurityKey() {
        return prefs().getString("securityKey");
    }

    public int getFromWechatId() {
        return prefs().getIntOrZero("fromWechatId");
    }

    public boolean isPromoter() {
        return prefs().getBoolean("isPromoter");
    }

    public boolean isShowFunMoney() {
        return prefs().getBoolean("isShowFunMoney");
    }

    public String getUnionId() {
        return prefs().getString("unionId");
    }

    public String getHeadImgUrl() {
        return prefs().getString("headImgUrl");
    }

    public String getNickName() {
        return prefs().getString("nickName");
    }

    public String getUserId() {
        return prefs().getString("userId");
    }

    /**
     * saveWebParams and refreshUserInfo write the same key, so whichever runs last wins.
     */
    public void updateUserId(String userId) {
        prefs().putString("userId", userId);
    }

    public String getOpenId() {
        return prefs().getString("openId");
    }

    /**
     * H5 页面传过来的用户信息
     */
    public void saveWebParams(String userId, String openId) {
        PrefsHelper prefs = prefs();
        prefs.putString("userId", userId);
        prefs.putString("openId", openId);
    }

    /**
     * 微信授权返回的 code
     */
    public void setAuthCode(String code) {
        prefs().putString("wxCode", code);
    }

    public String getWxCode() {
        return prefs().getString("wxCode");
    }

    public String getPhone() {
        return prefs().getString("telephone");
    }

    public void setTelephone(String telephone) {
        prefs().putString("telephone", telephone);
        // The phone is held twice, under the "telephone" key and inside the stored detail, so both
        // are updated; without a stored detail only the key changes.
        GsonStore<PopularizerDetail> store = detailStore();
        PopularizerDetail detail = store.get();
        if (detail != null) {
            detail.setTelephone(telephone);
            store.put(detail);
        }
    }

    public boolean hasBoundPhone() {
        return !StringUtil.isEmpty(getPhone());
    }

    /**
     * 手机号登录、获取验证码时调用，记录手机号被收集的次数
     */
    public void markLoginAttempt() {
        // Absent counts as zero, so repeated calls go 0, 1, 2; logout resets the count.
        prefs().putInt("phoneCount", prefs().getIntOrZero("phoneCount") + 1);
    }

    public int getPhoneCount() {
        return prefs().getIntOrZero("phoneCount");
    }

    /**
     * 真实姓名（推广员信息）
     */
    public String getName() {
        PopularizerDetail detail = getPopularizerDetail();
        return detail != null ? StringUtil.nullToEmpty(detail.getRealName()) : "";
    }

    public int getNameCount() {
        // Reads the counter that saveLoginInfo increments on each login.
        return prefs().getIntOrZero("loginCount");
    }

    /**
     * 推广员信息，未取到时为 null
     */
    public PopularizerDetail getPopularizerDetail() {
        return detailStore().get();
    }

    public long getPromoterId() {
        PopularizerDetail detail = getPopularizerDetail();
        // Returns 0 when no detail has been stored yet.
        return detail != null ? detail.getPromoterId() : 0;
    }

    public String getInviteCode() {
        PopularizerDetail detail = getPopularizerDetail();
        return detail != null ? StringUtil.nullToEmpty(detail.getInviteCode()) : "";
    }

    /**
     * 从服务器更新用户信息（userId/openId 和推广员信息）
     */
    public void refreshUserInfo() {
        // Captured once; both callbacks compare it with the key stored at the moment their result
        // arrives.
        final String securityKey = getSecurityKey();
        if (StringUtil.isEmpty(securityKey)) {
            return;
        }
        RestApiService api = RestApiService.requireInstance();
        // The two requests are not chained: either may succeed or fail on its own, and errors are
        // only printed, leaving the stored values as they were.
        api.createService(UserInfoApi.class).getUserInfo(securityKey)
                .map(new ResponseMap<UserInfo>())
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        // 期间已退出或换了账号的，不再写入
                        if (!securityKey.equals(getSecurityKey())) {
                            return;
                        }
                        // The numeric user id is stored as text, e.g. 1024 becomes "1024".
                        saveWebParams(String.valueOf(userInfo.getUserId()), userInfo.getOpenId());
                    }
                });
        api.createService(WithdrawApi.class).getPopularizerDetail(0, "app", securityKey)
                .map(new ResponseMap<PopularizerDetail>())
                .subscribe(new Subscriber<PopularizerDetail>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(PopularizerDetail detail) {
                        if (!securityKey.equals(getSecurityKey())) {
                            return;
                        }
                        detailStore().put(detail);
                        // Keeps the plain phone key in step with the detail just stored, the
                        // reverse direction of what setTelephone does.
                        prefs().putString("telephone", detail.getTelephone());
                    }
                });
    }
}
