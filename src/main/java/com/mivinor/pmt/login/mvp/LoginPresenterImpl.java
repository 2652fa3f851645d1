/*
 * Drives the phone-login screen. It validates the phone number, requests text or voice
 * verification codes through LoginApi, logs in with the number and code, and saves the returned
 * login and profile in UserSession. Each request subscribes on the io scheduler, is observed on
 * the ui scheduler and is kept in compositeSubscription so that destroy() can unsubscribe it. Each
 * callback returns at once if view is null. The voice-code fields allow a new voice request only
 * 60 seconds after the last accepted one.
 */
package com.mivinor.pmt.login.mvp;

import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.sollavex.net.entity.login.GetVCodeRequest;
import com.sollavex.net.entity.login.GetVerificationCodeResult;
import com.sollavex.net.entity.login.LoginRequest;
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

public class LoginPresenterImpl implements LoginPresenter {
    private LoginView view;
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
     * view.setPresenter runs before messageView, loadingView and loginApi are set, so the view
     * must not call the presenter from inside setPresenter.
     */
    public LoginPresenterImpl(LoginView view, MessageDisplay messageView, ResultListener loadingViewHandler) {
        this.view = view;
        this.view.setPresenter(this);
        this.messageView = messageView;
        this.loadingView = loadingViewHandler;

        this.schedulers = DefaultSchedulerProvider.getInstance();
        this.loginApi = RestApiService.requireInstance().createService(LoginApi.class);
    }

    @Override
    public void destroy() {
        // Callbacks still in flight see the null view and return. clear() unsubscribes every
        // request added so far.
        this.view = null;
        this.compositeSubscription.clear();
    }

    @Override
    public void sendVerificationCode(String telPhoneNumber) {
        // The same checks guard every request: empty number first, then RegexUtils.isMobileExact. On failure a message
        // is shown and no request is made.
        if (TextUtils.isEmpty(telPhoneNumber)) {
            messageView.showMessage(R.string.phone_number_cannot_empty);
            return;
        }
        if (!RegexUtils.isMobileExact(telPhoneNumber)) {
            messageView.showMessage(R.string.phone_number_is_not_right);
            return;
        }

        GetVCodeRequest request = new GetVCodeRequest();
        // Unlike BindPhonePresenterImpl, no send type is set on this request.
        request.setPhone(telPhoneNumber);

        // Called before subscribing. A callback that finds view non-null calls
        // loadingView.onSuccess().
        loadingView.onFailure();

        // SimpleResponseMap unwraps the response on the io side, before observeOn. A null result
        // or isSuccess() false shows the failure message.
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
                        // Failures from the network call or the mapping reach here, and the
                        // throwable's message is shown unchanged.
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
            // For example, an accepted voice request at 200000 ms sets voiceCodeDeadline to
            // 260000. A call at 230000 is refused with the wait message, and one at 260000 or
            // later clears the counter and sends.
            if (System.currentTimeMillis() < voiceCodeDeadline) {
                messageView.showMessage("将在1分钟内拨打电话，请注意接听");
                return;
            } else {
                // The counter is cleared before the request goes out, so a failed request leaves
                // no deadline in force.
                voiceCodeCount = 0;
            }
        }

        GetVCodeRequest request = new GetVCodeRequest();
        request.setPhone(telPhoneNumber);
        request.setIsVoice(1); // 语音提供

        loadingView.onFailure();

        // onNext handles the raw YcfHttpResponse and counts only code 1000 as accepted. Any other
        // code shows the server message.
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
                            // These fields are updated only after a 1000 response; 60 * 1000 is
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
    public void login(String phoneNumber, String verificationCode) {
        // 1. check the data legal
        if (TextUtils.isEmpty(phoneNumber)) {
            messageView.showMessage(R.string.phone_number_cannot_empty);
            return;
        }
        if (!RegexUtils.isMobileExact(phoneNumber)) {
            messageView.showMessage(R.string.phone_number_is_not_right);
            return;
        }

        // Only the phone number is checked; verificationCode goes into the LoginRequest as given,
        // even when empty.
        loadingView.onFailure();

        // 2. request to login using the data
        compositeSubscription.add(loginApi.login(new LoginRequest(phoneNumber, verificationCode))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .map(new ResponseMap())
                .subscribe(new Subscriber<LoginResult>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onNext(LoginResult loginResult) {
                        // ResponseMap sits after observeOn, so the mapping and this callback both
                        // run on the ui scheduler. loginResult is used without a null check.
                        if (view == null) return;
                        loadingView.onSuccess();
                        // Unlike the bind-phone and WeChat paths, this save also stores the union
                        // id, header image URL and nick name, before showLoginSuccess().
                        String securityKey = loginResult.getSecurityKey();
                        int fromWechatId = loginResult.getFromWechatId();
                        boolean isSeller = loginResult.isPromoter();
                        boolean showFunMoney = loginResult.isShowFunMoney();
                        // 存储登录信息
                        UserSession.getInstance().saveLoginInfoWithProfile(securityKey, fromWechatId, isSeller, showFunMoney,
                                loginResult.getUnionId(), loginResult.getHeaderImgUrl(), loginResult.getNickName());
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
