/*
 * Callbacks the product-material presenter uses to drive the screen: ending the loading, refresh
 * and load-more indicators, and showing a page of materials, the bad-network state or a message.
 */
package com.mivinor.pmt.business.materiallist.productmaterial;

import com.sollavex.net.entity.discover.MaterialList;

import java.util.List;

public interface ProductMaterialView {

    void hideLoadingView();

    void refreshFinish();

    void loadMoreFinish();

    void showMaterialList(List<MaterialList.Material> materials, boolean noMoreData);

    void showBadNet();

    void showMessage(CharSequence msg);
}
