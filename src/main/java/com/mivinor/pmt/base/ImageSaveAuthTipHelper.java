/*
 * Shows a storage-permission tip on the host activity when the read and write storage permissions
 * are neither registered with PermissionUtils nor granted, and hides it again on request. The
 * constructor tests the activity against a fixed list of activity types, stores the first match in
 * its own typed field and asks it to show the tip. hideAuthTips later calls hide on that same
 * field. When no tip was shown, every field stays null and hideAuthTips does nothing.
 */
package com.mivinor.pmt.base;

import android.Manifest;

import com.mivinor.pmt.business.login.view.BindWXActivity;
import com.mivinor.pmt.business.main.view.MainActivity;
import com.mivinor.pmt.business.materiallist.discover.view.DiscoverActivity;
import com.mivinor.pmt.business.materiallist.productmaterial.ProductMaterialActivity;
import com.mivinor.pmt.business.poster.view.PhotoBrowserActivity;
import com.mivinor.pmt.business.poster.view.PosterActivity2;
import com.mivinor.pmt.common.permission.PermissionUtils;
import com.mivinor.pmt.reactnative.container.BaseRNContainerActivity;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import com.mivinor.pmt.webview.GeneralWebViewActivity;

public class ImageSaveAuthTipHelper {

    /**
     * Checked as one group by both PermissionUtils calls.
     */
    private static final String[] PERMISSIONS =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

    /**
     * Only the field matching the host's type is set; the rest stay null.
     */
    MainActivity mainActivity = null;
    BaseRNContainerActivity rnActivity = null;
    PosterActivity2 posterActivity = null;
    PhotoBrowserActivity photoActivity = null;
    BaseWebViewActivity webActivity = null;
    ProductMaterialActivity materialActivity = null;
    DiscoverActivity discoverActivity = null;
    BindWXActivity bindWxActivity = null;
    GeneralWebViewActivity generalWebActivity = null;


    public ImageSaveAuthTipHelper(BasePermissionActivity activity) {
        // A null activity shows nothing and leaves every field null.
        if (activity != null) {
            //存储权限未登记且未授予时显示提示
            if (!PermissionUtils.isPermissionRegistered(PERMISSIONS)
                    && !PermissionUtils.hasPermissions(activity, PERMISSIONS)) {
                // Branches are tested in order, so an activity matching more than one of these
                // types is handled by the first that fits; types not listed get no tip.
                if (activity instanceof MainActivity) {
                    mainActivity = (MainActivity) activity;
                    mainActivity.showImgSaveAuthTips();
                } else if (activity instanceof BaseRNContainerActivity) {
                    rnActivity = (BaseRNContainerActivity) activity;
                    rnActivity.showImgSaveAuthTips();
                } else if (activity instanceof PosterActivity2) {
                    posterActivity = (PosterActivity2) activity;
                    posterActivity.showImgSaveAuthTips();
                } else if (activity instanceof PhotoBrowserActivity) {
                    photoActivity = (PhotoBrowserActivity) activity;
                    photoActivity.showImgSaveAuthTips();
                } else if (activity instanceof BaseWebViewActivity) {
                    webActivity = (BaseWebViewActivity) activity;
                    webActivity.showImgSaveAuthTips();
                } else if (activity instanceof ProductMaterialActivity) {
                    materialActivity = (ProductMaterialActivity) activity;
                    materialActivity.showImgSaveAuthTips();
                } else if (activity instanceof DiscoverActivity) {
                    discoverActivity = (DiscoverActivity) activity;
                    discoverActivity.showImgSaveAuthTips();
                } else if (activity instanceof BindWXActivity) {
                    bindWxActivity = (BindWXActivity) activity;
                    bindWxActivity.showImgSaveAuthTips();
                } else if (activity instanceof GeneralWebViewActivity) {
                    generalWebActivity = (GeneralWebViewActivity) activity;
                    generalWebActivity.showImgSaveAuthTips();
                }
            }
        }
    }

    public void hideAuthTips() {
        // Follows the constructor's order; because the constructor sets at most one field, the
        // first non-null one is the activity whose tip was shown.
        if (mainActivity != null) {
            mainActivity.hideImgSaveAuthTips();
        } else if (rnActivity != null) {
            rnActivity.hideImgSaveAuthTips();
        }else if(posterActivity != null){
            posterActivity.hideImgSaveAuthTips();
        }else if(photoActivity != null){
            photoActivity.hideImgSaveAuthTips();
        }else if(webActivity != null){
            webActivity.hideImgSaveAuthTips();
        }else if(materialActivity != null){
            materialActivity.hideImgSaveAuthTips();
        }else if(discoverActivity != null){
            discoverActivity.hideImgSaveAuthTips();
        }else if(bindWxActivity != null){
            bindWxActivity.hideImgSaveAuthTips();
        }else if(generalWebActivity != null){
            generalWebActivity.hideImgSaveAuthTips();
        }
    }
}
