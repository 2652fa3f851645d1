/*
 * Drives the bind-phone screen. It validates the phone number, sends text or voice verification
 * codes through LoginApi, and binds the phone to a union id, storing the returned login in
 * UserSession. Each request subscribes on the io scheduler, is observed on the ui scheduler and is
 * added to compositeSubscription so that destroy() can unsubscribe it. Every callback returns
 * first if view is null. The voice-code fields hold back a new voice request until 60 seconds
 * after the last accepted one.
 */
package com.mivinor.pmt.login.mvp;

import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.sollavex.net.entity.login.BindPhoneRequest;
import com.sollavex.net.entity.login.GetVCodeRequest;
import com.sollavex.net.entity.login.GetVerificationCodeResult;
import com.sollavex.net.entity.login.LoginResult;
import com.sollavex.net.ext.ResponseMap;
import com.sollavex.net.ext.SimpleResponseMap;
import com.sollavex.net.ext.YcfHttpResponse;

import app.rest.RestApiService;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.login.api.LoginApi;
import ui.input.MessageDisplay;
import ui.input.ResultListener;
import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;

import rx.Subscriber;

public class BindPhonePresenterImpl implements BindPhonePresenter {

    private BindPhoneView view;
    /**
     * Every request this presenter starts is added here, and destroy() calls clear() on it.
     */
    private rx.internal.util.SubscriptionList compositeSubscription = new rx.internal.util.SubscriptionList();

    private LoginApi loginApi;

    private ResultListener loadingView;
    private MessageDisplay messageView;
    private SchedulerProvider schedulers;

    // 语音验证码尝试次数
    private int voiceCodeCount = 0;
    // 记录上次语音验证码的时间
    private long lastVoiceCodeTime = 0;
    // 下次语音验证码时间点
    private long voiceCodeDeadline = 0;

    /**
     * view.setPresenter runs before messageView, loadingView and loginApi are assigned, so the
     * view must not call back into the presenter from setPresenter.
     */
    public BindPhonePresenterImpl(BindPhoneView view, MessageDisplay messageView, ResultListener loadingView) {
        this.view = view;
        this.view.setPresenter(this);
        this.messageView = messageView;
        this.loadingView = loadingView;

        this.schedulers = DefaultSchedulerProvider.getInstance();
        this.loginApi = RestApiService.requireInstance().createService(LoginApi.class);
    }

    @Override
    public void destroy() {
        // Nulling view makes callbacks that still arrive return early; clear() unsubscribes the
        // requests added so far.
        this.view = null;
        compositeSubscription.clear();
    }

    @Override
    public void sendVerificationCode(String telPhoneNumber) {
        // Every request here is preceded by the same two checks: empty number, then RegexUtils.isMobileExact. Either
        // failure shows a message and sends nothing.
        if (TextUtils.isEmpty(telPhoneNumber)) {
            messageView.showMessage(R.string.phone_number_cannot_empty);
            return;
        }
        if (!RegexUtils.isMobileExact(telPhoneNumber)) {
            messageView.showMessage(R.string.phone_number_is_not_right);
            return;
        }

        GetVCodeRequest request = new GetVCodeRequest();
        request.setPhone(telPhoneNumber);
        // Both this request and the voice request use send type 15; they differ only by
        // setIsVoice(1).
        request.setSendType(15);

        // Called before subscribing. Each onNext or onError that finds view non-null then calls
        // loadingView.onSuccess().
        loadingView.onFailure();

        // SimpleResponseMap unwraps the YcfHttpResponse before observeOn, so onNext receives a
        // GetVerificationCodeResult. A null result or isSuccess() false shows the failure message.
        compositeSubscription.add(loginApi.sendVerificationCode(request)
                .subscribeOn(schedulers.io())
                .map(new SimpleResponseMap())
                .observeOn(schedulers.ui())
                .subscribe(new Subscriber<GetVerificationCodeResult>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onNext(GetVerificationCodeResult data) {
                        if (view == null) return;
                        loadingView.onSuccess();
                        if (data != null && data.isSuccess()) {
                            messageView.showMessage(R.string.send_verification_code_success_msg);
                            view.showVerificationCodeGot();
                        } else {
                            messageView.showMessage(R.string.send_verification_code_failure_msg);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors from the call or from the mapping step arrive here, and the
                        // throwable's own message is shown.
                        if (view == null) return;
                        loadingView.onSuccess();
                        messageView.showMessage(t.getMessage());
                    }
        }));
    }

    @Override
    public void sendVoiceCode(String telPhoneNumber) {
        if (TextUtils.isEmpty(telPhoneNumber)) {
            messageView.showMessage(R.string.phone_number_cannot_empty);
            return;
        }
        if (!RegexUtils.isMobileExact(telPhoneNumber)) {
            messageView.showMessage(R.string.phone_number_is_not_right);
            return;
        }

        // 已发送过语音验证码时检查发送间隔
        if (voiceCodeCount > 0) {
            // For example, an accepted voice request at 100000 ms sets voiceCodeDeadline to
            // 160000. A call at 130000 shows the wait message and returns, and a call at 160000 or
            // later resets the counter and sends again.
            if (System.currentTimeMillis() < voiceCodeDeadline) {
                messageView.showMessage("将在1分钟内拨打电话，请注意接听");
                return;
            } else {
                // The counter is reset before sending, so if this request fails the next call is
                // not held back. Only an accepted response sets a new deadline.
                voiceCodeCount = 0;
            }
        }

        GetVCodeRequest request = new GetVCodeRequest();
        request.setPhone(telPhoneNumber);
        request.setSendType(15);
        request.setIsVoice(1); // 语音提供

        loadingView.onFailure();

        // There is no map step here: onNext gets the raw YcfHttpResponse, treats only code 1000 as
        // accepted and otherwise shows the server message.
        compositeSubscription.add(loginApi.sendVerificationCode(request)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(new Subscriber<YcfHttpResponse<GetVerificationCodeResult>>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onNext(YcfHttpResponse<GetVerificationCodeResult> httpResponse) {
                        if (view == null) return;
                        loadingView.onSuccess();
                        if (httpResponse.getCode() == 1000) {
                            view.showVoiceCodeCommited();
                            // These fields change only here, after a 1000 response; 60 * 1000 is
                            // one minute in milliseconds.
                            voiceCodeCount ++;
                            lastVoiceCodeTime = System.currentTimeMillis();
                            // 设置下次可发送的时间点
                            voiceCodeDeadline = lastVoiceCodeTime + 60 * 1000;
                        } else {
                            messageView.showMessage(httpResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (view == null) return;
                        loadingView.onSuccess();
                        messageView.showMessage(t.getMessage());
                    }
                }));
    }

    @Override
    public void bindPhone(String unionId, String phoneNumber, String verificationCode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            messageView.showMessage(R.string.phone_number_cannot_empty);
            return;
        }
        if (!RegexUtils.isMobileExact(phoneNumber)) {
            messageView.showMessage(R.string.phone_number_is_not_right);
            return;
        }

        // Only the phone number is validated, so an empty union id or verification code is still
        // sent.
        BindPhoneRequest request = new BindPhoneRequest();
        request.setUnionid(unionId);
        request.setPhone(phoneNumber);
        request.setMsgCode(verificationCode);

        loadingView.onFailure();

        // observeOn comes before map, so ResponseMap runs on the ui scheduler and onNext receives
        // the unwrapped LoginResult.
        compositeSubscription.add(loginApi.bindPhone(request)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .map(new ResponseMap())
                .subscribe(new Subscriber<LoginResult>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onNext(LoginResult loginResult) {
                        if (view == null) return;
                        loadingView.onSuccess();
                        // loginResult is read without a null check. The session is saved before
                        // showLoginSuccess(), so it is already stored when the view reacts.
                        String securityKey = loginResult.getSecurityKey();
                        int fromWechatId = loginResult.getFromWechatId();
                        boolean isSeller = loginResult.isPromoter();
                        boolean showFunMoney = loginResult.isShowFunMoney();
                        // 存储登录信息
                        UserSession.getInstance().saveLoginInfo(securityKey, fromWechatId, isSeller, showFunMoney);
                        view.showLoginSuccess();
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (view == null) return;
                        loadingView.onSuccess();
                        messageView.showMessage(t.getMessage());
                    }
                }));
    }
}
