/*
 * Actions the product screen triggers on its presenter: first load, refresh, load-more and
 * teardown.
 */
package com.mivinor.pmt.business.materiallist.productmaterial;

public interface ProductMaterialContract {

    void load();

    void onDestroy();

    void refresh();

    void loadMore();
}
