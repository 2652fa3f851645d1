/*
 * Callbacks the discovery presenter drives to switch between loading, content and bad-network
 * states, to end pull-to-refresh or load-more, and to show materials or messages.
 */
package com.mivinor.pmt.discover.list;

import com.sollavex.net.entity.discover.MaterialList;

import java.util.List;

public interface DiscoverView {

    void showLoadingView2();
    void hideLoadingView();

    void showContentView();

    void refreshFinish();
    void loadMoreFinish();

    void showMaterials(List<MaterialList.Material> list, boolean noMore);

    void showMessage(CharSequence msg);

    void showBadNet();

}
