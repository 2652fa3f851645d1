package com.mivinor.pmt.business.materiallist.mydynamic;

import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.entity.material.UserDynamicInfo;

import java.util.List;

/**
 * hasNextPage decides whether the load-more footer is shown.
 */
public interface MyDynamicView {
    void showUserDynamicInfo(UserDynamicInfo info);
    void showMaterialList(List<MaterialList.Material> materialList, boolean hasNextPage);
    void showMessage(CharSequence message);
    void loadMoreFinish();
    void refreshFinish();
    void showBadNet();
    void hideLoadingView();
}
