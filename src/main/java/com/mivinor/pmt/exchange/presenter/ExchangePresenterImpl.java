/*
 * Looks up the product for a stored passphrase and drives an ExchangeView and two listeners with
 * the outcome. start sends the session security key and the passphrase to ExchangeApi on the io
 * scheduler and keeps the emitted ProductCommand in a field. On the main scheduler it then either
 * shows that command or reports a failure. destroy cancels pending requests.
 */
package com.mivinor.pmt.exchange.presenter;

import android.text.TextUtils;

import com.sollavex.net.entity.ProductCommand;
import com.sollavex.net.ext.ResponseMap;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.exchange.api.ExchangeApi;

import app.rest.RestApiService;

import ui.input.ProgressListener;
import ui.input.ResultListener;
import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.internal.util.SubscriptionList;
import rx.Subscriber;

public class ExchangePresenterImpl implements ExchangePresenter {
    private ExchangeApi exchangeApi;
    private ExchangeView view;
    private ResultListener loadingView;
    private ProgressListener toastView;
    private SchedulerProvider schedulers;
    private SubscriptionList subscriptions = new SubscriptionList();
    private ProductCommand command;
    private String passphrase;

    public ExchangePresenterImpl(ExchangeView view, ResultListener loadingView, ProgressListener toastView) {
        this.view = view;
        this.loadingView = loadingView;
        this.toastView = toastView;

        // Registering with the view inside the constructor means the view holds this presenter as
        // soon as it is built.
        view.setPresenter(this);
        schedulers = DefaultSchedulerProvider.getInstance();
        exchangeApi = RestApiService.requireInstance().createService(ExchangeApi.class);
    }

    @Override
    public void destroy() {
        subscriptions.clear();
    }

    @Override
    public void start() {
        // Nothing is requested until setPassphrase has supplied a non-empty value.
        if (TextUtils.isEmpty(passphrase)) {
            return;
        }

        // Resets the UI before the request: in ExchangeDialog these calls hide the hint message,
        // gray out the fields and disable the buy button.
        toastView.onComplete();
        loadingView.onFailure();

        Map<String, String> params = new HashMap<>();
        params.put("securityKey", UserSession.getInstance().getSecurityKey());
        params.put("passphrase", passphrase);

        Subscription subscription = exchangeApi.queryExchangeDetail(params)
                .subscribeOn(schedulers.ioScheduler())
                .map(new ResponseMap<ProductCommand>())
                .observeOn(schedulers.mainScheduler())
                .subscribe(new Subscriber<ProductCommand>() {
                    @Override
                    public void onCompleted() {
                        // A stream that completes without emitting leaves command null, and that
                        // case is routed to onError so the user sees the hint.
                        if (command == null) {
                            onError((Throwable) null);
                        } else {
                            loadingView.onSuccess();
                            view.showCommand(command);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.onFailure();
                        toastView.onProgress(R.string.exchange_hint);
                    }

                    @Override
                    public void onNext(ProductCommand response) {
                        command = response;
                    }
                });
        // Kept so destroy can unsubscribe it; SubscriptionList.clear leaves the list usable for a
        // later start.
        subscriptions.add(subscription);
    }

    public void setPassphrase(String passphrase) {
        this.passphrase = passphrase;
    }

    @Override
    public ProductCommand getCommand() {
        return command;
    }
}
