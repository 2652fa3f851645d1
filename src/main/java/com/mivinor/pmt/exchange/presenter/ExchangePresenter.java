/*
 * Contract an exchange view uses to run, cancel and read the passphrase lookup.
 */
package com.mivinor.pmt.exchange.presenter;

import com.sollavex.net.entity.ProductCommand;

public interface ExchangePresenter {

    void destroy();

    void start();

    ProductCommand getCommand();
}
