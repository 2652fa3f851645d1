/*
 * Callbacks through which the presenter sends profile counts, pages of posts, messages, and the
 * loading, refresh and network-error states to the screen; MyDynamicActivity implements it.
 */
package com.mivinor.pmt.business.materiallist.mydynamic;

import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.entity.material.UserDynamicInfo;

import java.util.List;

/**
 * noMoreData decides whether the "no more" footer is shown.
 */
public interface MyDynamicView {
    void showUserDynamicInfo(UserDynamicInfo info);
    void showMaterialList(List<MaterialList.Material> materialList, boolean noMoreData);
    void showMessage(CharSequence message);
    void loadMoreFinish();
    void refreshFinish();
    void showBadNet();
    void hideLoadingView();
}
