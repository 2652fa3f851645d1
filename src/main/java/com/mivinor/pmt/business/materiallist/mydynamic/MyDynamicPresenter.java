/*
 * The operations MyDynamicActivity calls on its presenter to page, refresh and release it.
 */
package com.mivinor.pmt.business.materiallist.mydynamic;

public interface MyDynamicPresenter {
    void loadFirstPage();
    void loadNextPage();
    void refresh();
    void onDestroy();
}
