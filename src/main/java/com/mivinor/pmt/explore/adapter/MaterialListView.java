/*
 * Lists the calls the presenter uses to report back: a share poster, a redraw, the loading state,
 * messages.
 */
package com.mivinor.pmt.explore.adapter;

import com.sollavex.net.entity.bridge.ShowPoster;

public interface MaterialListView {

    void toShare(ShowPoster showPoster);

    void refresh();

    void hideLoadingView();

    void showMessage2(String msg);
}
