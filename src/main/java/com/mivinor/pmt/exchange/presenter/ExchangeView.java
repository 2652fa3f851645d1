/*
 * Display side of the exchange flow that receives its presenter and found products.
 */
package com.mivinor.pmt.exchange.presenter;

import com.sollavex.net.entity.ProductCommand;

public interface ExchangeView {

    void setPresenter(ExchangePresenter presenter);

    void showCommand(ProductCommand command);
}
