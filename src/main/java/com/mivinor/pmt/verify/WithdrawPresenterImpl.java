/*
 * Drives a withdrawal screen by fetching data over RxJava on the IO scheduler and delivering
 * results on the main scheduler. It keeps the loaded info, the chosen payout way and the agreement
 * flag as shared state. The binding, confirm and submit methods do nothing until
 * loadWithdrawalInfo has stored info, because each returns early while none is held.
 * confirmWithdraw runs local checks before asking the view for confirmation, and submitWithdraw
 * posts a request built from the held info. Each request's Subscription goes into one list that
 * destroy clears, and the amount type fixed at construction decides whether the WeChat checks
 * apply.
 */
package com.mivinor.pmt.verify;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.RegexUtils;
import com.sollavex.net.entity.login.PopularizerDetail;
import com.sollavex.net.entity.withdraw.BindPhoneResult;
import com.sollavex.net.entity.withdraw.GetCodeResult;
import com.sollavex.net.entity.withdraw.GetIsAddWechatResult;
import com.sollavex.net.entity.withdraw.GetWithdrawalInfoResult;
import com.sollavex.net.entity.withdraw.WithdrawalResult;
import com.sollavex.net.ext.ResponseMap;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.StringUtil;
import com.sollavex.utils.tools.StringUtils;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.withdraw.api.WithdrawApi;

import ui.input.MessageDisplay;
import ui.input.ResultListener;
import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;
import app.rest.RestApiService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import rx.internal.util.SubscriptionList;
import rx.Subscriber;
import rx.Subscription;

public class WithdrawPresenterImpl implements WithdrawPresenter {

    /**
     * Holds the subscription of every request started here, so destroy can unsubscribe them in one
     * call.
     */
    private SubscriptionList subscriptions = new SubscriptionList();
    private WithdrawView view;
    private ResultListener loadingView;
    private MessageDisplay messageView;

    /**
     * 当前收款方式
     */
    private int withdrawalWay;
    /**
     * 是否同意协议
     */
    private boolean agreed;
    /**
     * 提现信息
     */
    private GetWithdrawalInfoResult withdrawalInfo;
    /**
     * Last WeChat status from loadWechatStatus; null means not loaded, not applicable for amount
     * type 2, or failed, and shouldRequireWechat treats null as not added.
     */
    GetIsAddWechatResult wechatAddResult;

    private WithdrawApi api;
    private SchedulerProvider scheduler;

    /**
     * 2 when the constructor text equals "orderTask", otherwise 1 (a null text also gives 1); it
     * is sent with loads and withdrawals and gates the WeChat checks.
     */
    private final int amountType;
    private PreferenceStore settings;
    /**
     * Limits the WeChat notice to one showing per presenter instance.
     */
    private boolean wechatNoticeShown;

    public WithdrawPresenterImpl(String amountTypeText, WithdrawView view,
                                 MessageDisplay messageDisplay, ResultListener loadingView) {
        this.amountType = "orderTask".equals(amountTypeText) ? 2 : 1;
        this.view = view;
        // The view receives this presenter before any request starts, so its callbacks can call
        // back in.
        this.view.setPresenter(this);
        this.loadingView = loadingView;
        this.messageView = messageDisplay;
        this.scheduler = DefaultSchedulerProvider.getInstance();
        this.api = RestApiService.requireInstance().createService(WithdrawApi.class);
        this.settings = new PreferenceStore(AppContext.getAppContext());
    }

    /**
     * Shows the notice only if it has not been shown yet, the stored preference is on, and the
     * current time lies in a fixed window, from startTime inclusive to endTime exclusive.
     */
    private void showWechatNotice() {
        if (!wechatNoticeShown && settings.isWithdrawWechat()) {
            Calendar current = Calendar.getInstance();

            Calendar startTime = Calendar.getInstance();
            startTime.set(2019, 10, 28, 0, 0, 0);

            Calendar endTime = Calendar.getInstance();
            endTime.set(2019, 11, 15, 23, 59, 59);

            if (current.compareTo(startTime) >= 0 && current.compareTo(endTime) < 0) {
                view.showWechatWithdrawNotice();
                wechatNoticeShown = true;
            }
        }
    }

    /**
     * Unsubscribes all pending requests so none of their callbacks reach the view afterward; the
     * list still accepts later additions.
     */
    @Override
    public void destroy() {
        subscriptions.clear();
    }

    /**
     * Posts the withdrawal from the loaded info and the current way; does nothing until info is
     * loaded.
     */
    @Override
    public void submitWithdraw() {
        if (withdrawalInfo == null) {
            return;
        }
        // Captured so a success marks the exact object that was submitted, even if a reload
        // replaces the field before the reply arrives.
        final GetWithdrawalInfoResult info = withdrawalInfo;

        // onFailure is called before the request and onSuccess in both callbacks, bracketing the
        // request on the loading listener.
        loadingView.onFailure();

        Map<String, Object> map = new HashMap<>();
        map.put("securityKey", UserSession.getInstance().getSecurityKey());
        map.put("promoterId", withdrawalInfo.getPromoterId());
        map.put("telephone", withdrawalInfo.getTelephone());
        map.put("userName", withdrawalInfo.getRealName());
        map.put("wVersion", withdrawalInfo.getVersion());
        map.put("withdrawAmount", withdrawalInfo.getCashableEarnings());

        int payMethod;
        // Ways 1 and 2 pass through unchanged while 3 and 4 both map to payment method 3; any
        // other value throws IllegalArgumentException before a request is sent.
        switch (withdrawalWay) {
            case 1:
                payMethod = 1;
                break;
            case 2:
                payMethod = 2;
                break;
            case 3:
            case 4:
                payMethod = 3;
                break;
            default:
                throw new IllegalArgumentException();
        }
        map.put("financePaymentMethod", payMethod);
        map.put("amountType", amountType);

        Subscription subscription = api.withdraw(map)
                .subscribeOn(scheduler.ioScheduler())
                .observeOn(scheduler.mainScheduler())
                .subscribe(new Subscriber<YcfHttpResponse<WithdrawalResult>>() {
                    @Override
                    public void onCompleted() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        loadingView.onSuccess();
                        messageView.showMessage(e.getMessage());
                    }

                    // A code other than 1000 is a failure with the server message appended; with
                    // 1000, bcode 102 only shows a non-empty server message, and otherwise the
                    // content decides between authentication, success and a generic error.
                    @Override
                    public void onNext(YcfHttpResponse<WithdrawalResult> response) {
                        loadingView.onSuccess();
                        int responseCode = response.getCode();
                        if (responseCode != 1000) {
                            messageView.showMessage("提现失败！" + StringUtil.nullToEmpty(response.getMessage()));
                        } else {
                            int bcode = response.getBcode();
                            if (bcode == 102) {
                                if (!TextUtils.isEmpty(response.getMessage())) {
                                    messageView.showMessage(response.getMessage());
                                }
                            } else {
                                WithdrawalResult withdrawalResult = response.getContent();
                                // 是否需要补全身份认证
                                if (withdrawalResult.isNeedIdentification()) {
                                    view.showNotAuthenticated();
                                } else if (withdrawalResult.isSuccess()) {
                                    // Updates the captured info before the view reacts to the
                                    // success.
                                    info.notifyWithdrawSuccess();
                                    view.showWithdrawSuccess();
                                } else {
                                    messageView.showMessage(R.string.error);
                                }
                            }
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Loads whether WeChat has been added, only for amount type 1; type 2 resets the result to
     * null and sends nothing.
     */
    @Override
    public void loadWechatStatus() {
        if (amountType == 2) {
            wechatAddResult = null;
            return;
        }
        Subscription subscription = api.checkAddWeChat(UserSession.getInstance().getSecurityKey())
                .subscribeOn(scheduler.ioScheduler())
                .map(new ResponseMap<>())
                .observeOn(scheduler.mainScheduler())
                .subscribe(new Subscriber<GetIsAddWechatResult>() {
                    @Override
                    public void onCompleted() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        if (view == null) {
                            return;
                        }
                        messageView.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(GetIsAddWechatResult result) {
                        if (view == null) {
                            return;
                        }
                        // A null result keeps any earlier status instead of clearing it.
                        if (result != null) {
                            wechatAddResult = result;
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * True when the held info calls for WeChat and WeChat is not known to be added: a non-city
     * promoter whose total is over threshold, or a city promoter whose cashable earnings reach the
     * threshold. Info must be loaded. Example: city promoter, cashable 150.0, threshold 100, no
     * status loaded gives true.
     */
    public Boolean shouldRequireWechat() {
        Boolean isCityCommissionPromoter = withdrawalInfo.getCityCommission().getCityCommissionPromoter();
        Boolean isTotalCommissionOverThreshold = withdrawalInfo.getCityCommission().getIsTotalCommissionOverThreshold();
        float cashableEarnings = withdrawalInfo.getCashableEarnings();
        int withdrawThreshold = withdrawalInfo.getCityCommission().getWithdrawThreshold();

        if ((!isCityCommissionPromoter && isTotalCommissionOverThreshold)
                || (isCityCommissionPromoter && cashableEarnings >= withdrawThreshold)) {
            // A missing status counts as not added.
            if (wechatAddResult == null || !wechatAddResult.getAdd()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds locally on the held info and redraws the current way; no request is sent.
     */
    @Override
    public void bindAlipay(String account) {
        if (withdrawalInfo == null) {
            return;
        }
        withdrawalInfo.bindAlipayAccount(account);
        view.showWithdrawalWay(withdrawalWay, withdrawalInfo);
    }

    /**
     * Local binding only, followed by a redraw of the current way.
     */
    @Override
    public void bindBankAccount(String bankAccount) {
        if (withdrawalInfo == null) {
            return;
        }
        withdrawalInfo.bindBankAccount(bankAccount);
        view.showWithdrawalWay(withdrawalWay, withdrawalInfo);
    }

    @Override
    public int getWithdrawalWay() {
        return withdrawalWay;
    }

    @Override
    public boolean isAgreed() {
        return agreed;
    }

    /**
     * Fetches the promoter detail and tells the view whether a telephone is bound; an empty
     * telephone gives false. No loading bracket is used here.
     */
    @Override
    public void checkBindPhone() {
        Subscription subscription = api.getPopularizerDetail(0,
                "app",
                UserSession.getInstance().getSecurityKey())
                .subscribeOn(scheduler.ioScheduler())
                .observeOn(scheduler.mainScheduler())
                .subscribe(new Subscriber<YcfHttpResponse<PopularizerDetail>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("FUCK", e.toString());
                        messageView.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(YcfHttpResponse<PopularizerDetail> response) {
                        PopularizerDetail account = response.getContent();
                        if (StringUtils.isEmpty(account.getTelephone())) {
                            view.showCheckBindPhoneResult(false);
                        } else {
                            view.showCheckBindPhoneResult(true);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Fetches withdrawal info for the amount type, stores it, then picks the initial way and
     * refreshes the view.
     */
    @Override
    public void loadWithdrawalInfo() {
        loadingView.onFailure();
        Subscription subscription = api.getWithdrawalInfo(UserSession.getInstance().getSecurityKey(), amountType)
                .subscribeOn(scheduler.ioScheduler())
                .map(new ResponseMap<GetWithdrawalInfoResult>())
                .observeOn(scheduler.mainScheduler())
                .subscribe(new Subscriber<GetWithdrawalInfoResult>() {
                    @Override
                    public void onCompleted() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        loadingView.onSuccess();
                        messageView.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(GetWithdrawalInfoResult withdrawalInfo) {
                        // The field is written before the null check, so a null response clears
                        // earlier info and makes the guarded methods no-ops.
                        WithdrawPresenterImpl.this.withdrawalInfo = withdrawalInfo;

                        loadingView.onSuccess();
                        if (withdrawalInfo == null) {
                            return;
                        }
                        // Type 2 fixes the way to 3 and skips the agreement; other types choose 2
                        // when Alipay is bound but its account is flagged in error, otherwise 4.
                        if (withdrawalInfo.getType() == 2) {
                            WithdrawPresenterImpl.this.withdrawalWay = 3;
                            view.showWithdrawalWay(withdrawalWay, withdrawalInfo);
                        } else {
                            if (withdrawalInfo.isAlipayBound() && withdrawalInfo.isAlipayAccountError()) {
                                WithdrawPresenterImpl.this.withdrawalWay = 2;
                            } else {
                                WithdrawPresenterImpl.this.withdrawalWay = 4;
                            }
                            // Way and agreement are drawn only when the threshold status is 0 or
                            // the ID card status is 2; only then is the agreement flag restored
                            // from preferences, otherwise it keeps its prior value.
                            if (withdrawalInfo.getWithdrawThresholdStatus() == 0 || withdrawalInfo.getIdCardStatus() == 2) {
                                view.showWithdrawalWay(withdrawalWay, withdrawalInfo);
                                agreed = settings.hasWithdrawAgreement();
                                view.showAgreementStatus(agreed);
                            }
                        }

                        view.showWithdrawalInfo(withdrawalInfo);
                        // Checked on every successful load, but wechatNoticeShown limits it to one
                        // showing.
                        showWechatNotice();
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Reselecting the current way is ignored. The view is redrawn with the new way before the
     * field changes, and ways 1, 2 and 4 prompt the agreement while it is not accepted, while way
     * 3 never does. Info may still be null here.
     */
    @Override
    public void selectWithdrawalWay(int way) {
        if (this.withdrawalWay == way) {
            return;
        }

        view.showWithdrawalWay(way, withdrawalInfo);

        if (!agreed && (way == 2 || way == 4 || way == 1)) {
            view.showAgreement();
        }

        this.withdrawalWay = way;
    }

    /**
     * Local unbind on the held info, then a redraw of the current way.
     */
    @Override
    public void unbindAlipay() {
        if (withdrawalInfo == null) {
            return;
        }
        withdrawalInfo.unbindAlipayAccount();
        view.showWithdrawalWay(withdrawalWay, withdrawalInfo);
    }

    /**
     * Local unbind of the bank account, then a redraw.
     */
    @Override
    public void unbindBankAccount() {
        if (withdrawalInfo == null) {
            return;
        }
        withdrawalInfo.unbindBankAccount();
        view.showWithdrawalWay(withdrawalWay, withdrawalInfo);
    }

    /**
     * Stores the user's choice; false stops showWechatNotice on later loads.
     */
    @Override
    public void handleWechatNotice(boolean remember) {
        settings.setWithdrawWechat(remember);
    }

    /**
     * Runs the local checks in order, stops at the first that fails with its hint, and shows the
     * confirmation only when all pass.
     */
    @Override
    public void confirmWithdraw() {
        if (withdrawalInfo == null) {
            return;
        }

        // The WeChat check applies only to amount type 1 and opens the QR dialog only when a
        // status with a QR URL is held; with no status loaded the checks continue.
        if (amountType == 1) {
            if (shouldRequireWechat() && wechatAddResult != null && wechatAddResult.getQrcodeUrl() != null) {
                view.showQrcodeDialog(wechatAddResult.getQrcodeUrl());
                return;
            }
        }

        // Earnings below 1, such as 0.5, stop here.
        if (withdrawalInfo.getCashableEarnings() < 1) {
            messageView.showMessage(R.string.withdraw_hint_low);
            return;
        }

        // Type 2 needs ID card status 2 and bank binding status 1.
        if (withdrawalInfo.getType() == 2) {
            int cardStatus = withdrawalInfo.getIdCardStatus();
            if (cardStatus != 2) {
                messageView.showMessage(R.string.withdraw_hint_enterprise);
                return;
            }

            int bankStatus = withdrawalInfo.getBankBindingStatus();
            if (bankStatus != 1) {
                messageView.showMessage(R.string.withdraw_hint_bank);
                return;
            }
        } else {
            // 是否需要认证
            int needAttest = withdrawalInfo.getIsNeedAttest();
            // 1 means authentication is missing and 2 that it is in progress; any value other than
            // 0, 1 or 2 skips the binding checks and goes straight to confirmation.
            if (needAttest == 1) {
                view.showNotAuthenticated();
                return;
            } else if (needAttest == 2) {
                view.showAuthenticating();
                return;
            } else if (needAttest == 0) {

                // Each way needs its account bound, and way 3 has no check here. Example: way 2
                // with Alipay bound but flagged in error passes this check and stops at the
                // account-error check below.
                if (withdrawalWay == 1 && !withdrawalInfo.isWechatBound()) {
                    messageView.showMessage(R.string.withdraw_hint_wechat);
                    return;
                }

                if (withdrawalWay == 2 && !withdrawalInfo.isAlipayBound()) {
                    messageView.showMessage(R.string.withdraw_hint_alipay);
                    return;
                }

                if (withdrawalWay == 4 && !withdrawalInfo.isBankCardBound()) {
                    messageView.showMessage(R.string.withdraw_hint_bankcard);
                    return;
                }

                if (withdrawalWay == 2 && withdrawalInfo.isAlipayAccountError()) {
                    messageView.showMessage(R.string.withdraw_hint_alipay_error);
                    return;
                }
            }
        }

        view.showWithdrawConfirmation();
    }

    /**
     * Stores the three enterprise bank fields locally and redraws the current way.
     */
    @Override
    public void bindEnterpriseBankAccount(String accountName, String bankAccount, String bankName) {
        if (withdrawalInfo == null) {
            return;
        }
        withdrawalInfo.bindEnterpriseBankAccount(accountName, bankAccount, bankName);
        view.showWithdrawalWay(withdrawalWay, withdrawalInfo);
    }

    /**
     * Validates the number locally, then requests an SMS code; success needs a non-null response
     * whose content reports a result and whose code is 1000.
     */
    @Override
    public void sendVerificationCode(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            messageView.showMessage(R.string.input_phone_number);
            return;
        }

        if (!RegexUtils.isMobileExact(phoneNumber)) {
            messageView.showMessage(R.string.phone_format_error);
            return;
        }

        loadingView.onFailure();
        Map<String, Object> map = new HashMap<>();
        map.put("type", 10);
        map.put("telphone", phoneNumber);
        map.put("securityKey", UserSession.getInstance().getSecurityKey());

        Subscription postsub_add_scanuser = api.sendSmsCode(map)
                .subscribeOn(scheduler.ioScheduler())
                .observeOn(scheduler.mainScheduler())
                .subscribe(new Subscriber<YcfHttpResponse<GetCodeResult>>() {
                    @Override
                    public void onCompleted() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        if (view == null) {
                            return;
                        }
                        loadingView.onSuccess();
                        messageView.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(YcfHttpResponse<GetCodeResult> response) {
                        if (view == null) {
                            return;
                        }
                        loadingView.onSuccess();
                        if (response != null && response.getContent().isResult() && response.getCode() == 1000) {
                            messageView.showMessage(R.string.send_message_ok);
                            view.showVerificationCodeGot();
                        } else {
                            // Falls back to the generic send error when the server gives no
                            // message.
                            if (response != null && !StringUtil.isEmpty(response.getMessage())) {
                                messageView.showMessage(response.getMessage());
                            } else {
                                messageView.showMessage(R.string.send_message_error);
                            }
                        }
                    }
                });

        subscriptions.add(postsub_add_scanuser);
    }

    /**
     * Same phone checks as sendVerificationCode, but the code is sent without checks. On success
     * the session's telephone is updated before the dialog closes.
     */
    @Override
    public void bindPhone(String phoneNumber, String code) {
        if (TextUtils.isEmpty(phoneNumber)) {
            messageView.showMessage(R.string.input_phone_number);
            return;
        }

        if (!RegexUtils.isMobileExact(phoneNumber)) {
            messageView.showMessage(R.string.phone_format_error);
            return;
        }

        loadingView.onFailure();
        Map<String, Object> map = new HashMap<>();
        map.put("askType", 2);
        map.put("telephone", phoneNumber);
        map.put("msgCode", code);
        map.put("securityKey", UserSession.getInstance().getSecurityKey());

        Subscription subscription = api.completePromoterData(map)
                .subscribeOn(scheduler.ioScheduler())
                .observeOn(scheduler.mainScheduler())
                .subscribe(new Subscriber<YcfHttpResponse<BindPhoneResult>>() {
                    @Override
                    public void onCompleted() {
                    }


                    // Errors show the fixed bind-failure text, not the exception message.
                    @Override
                    public void onError(Throwable e) {
                        loadingView.onSuccess();
                        messageView.showMessage(R.string.phone_bind_fail);
                    }

                    @Override
                    public void onNext(YcfHttpResponse<BindPhoneResult> response) {
                        if (view == null) {
                            return;
                        }
                        loadingView.onSuccess();
                        if (response != null && response.getContent().isResult() && response.getCode() == 1000) {
                            messageView.showMessage(R.string.phone_bind_ok);
                            UserSession.getInstance().setTelephone(phoneNumber);
                            view.closeBindPhoneDialog();
                        } else {
                            messageView.showMessage(R.string.phone_bind_fail);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * An unchanged value returns early, so the preference is not rewritten and the view not
     * redrawn; a change is persisted, and loadWithdrawalInfo can read it back on later loads.
     */
    @Override
    public void setAgreed(boolean agreed) {
        if (this.agreed == agreed) {
            return;
        }

        this.agreed = agreed;
        settings.setWithdrawAgreement(agreed);
        view.showAgreementStatus(agreed);
    }
}
