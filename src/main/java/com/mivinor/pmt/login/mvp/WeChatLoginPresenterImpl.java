/*
 * Performs a WeChat login. loginByWechat sends the code through LoginApi on the io scheduler and
 * handles the raw YcfHttpResponse on the ui scheduler by its response code. Code 1000 with content
 * saves the login in UserSession and reports success. Codes 1005 and 1006 return the original code
 * to the view through onUserNotRegistered and onBindPhoneRequired, and any other code shows the
 * server message. destroy() nulls the view and unsubscribes pending requests, so later callbacks
 * return early.
 */
package com.mivinor.pmt.login.mvp;

import com.sollavex.net.entity.login.LoginResult;
import com.sollavex.net.entity.login.WXLoginRequest;
import com.sollavex.net.ext.YcfHttpResponse;

import app.rest.RestApiService;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.login.api.LoginApi;
import ui.input.MessageDisplay;
import ui.input.ResultListener;
import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;

import rx.Subscriber;

public class WeChatLoginPresenterImpl implements WeChatLoginPresenter {

    private WeChatLoginView view;
    private ResultListener loadingView;
    private MessageDisplay messageView;

    private LoginApi loginApi;
    private SchedulerProvider schedulers;
    private rx.internal.util.SubscriptionList compositeSubscription = new rx.internal.util.SubscriptionList();

    /**
     * Unlike the phone presenters, this one does not register itself with the view, since
     * WeChatLoginView has no setPresenter.
     */
    public WeChatLoginPresenterImpl(WeChatLoginView view, MessageDisplay messageView,
                                    ResultListener loadingView) {
        this.view = view;
        this.loadingView = loadingView;
        this.messageView = messageView;

        this.schedulers = DefaultSchedulerProvider.getInstance();
        this.loginApi = RestApiService.requireInstance().createService(LoginApi.class);
    }

    @Override
    public void destroy() {
        this.view = null;
        this.compositeSubscription.clear();
    }

    @Override
    public void loginByWechat(final String wxCode) {
        // wxCode is sent without any check.
        loadingView.onFailure();

        compositeSubscription.add(loginApi.loginByWechat(new WXLoginRequest(wxCode))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe(new Subscriber<YcfHttpResponse<LoginResult>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(YcfHttpResponse<LoginResult> loginResultIResponse) {
                        if (view == null) return;
                        loadingView.onSuccess();
                        // A 1000 response with null content skips the 1005 and 1006 checks and
                        // ends in the final branch, which shows the server message.
                        if (loginResultIResponse.getCode() == 1000
                                && loginResultIResponse.getContent() != null) {
                            LoginResult loginResult = loginResultIResponse.getContent();
                            UserSession.getInstance().saveLoginInfo(loginResult.getSecurityKey(), loginResult.getFromWechatId(),
                                    loginResult.isPromoter(), loginResult.isShowFunMoney());
                            view.showLoginSuccess();
                        } else if (loginResultIResponse.getCode() == 1005) {
                            // wxCode is final so this inner class can pass it on.
                            view.onUserNotRegistered(wxCode);
                        } else if (loginResultIResponse.getCode() == 1006) {
                            view.onBindPhoneRequired(wxCode);
                        } else {
                            messageView.showMessage(loginResultIResponse.getMessage());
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

}
