/*
 * Lets the user compose a publish request from text of at most 500 characters, a grid of images
 * with an optional video, and one attached goods or scenic item, then hands all of it to
 * PublishPresenter. Product data travels through PreferenceStore under the productResult key:
 * openProductPicker writes it before launching, and loadProductResult reads it back on an io
 * thread before showProductType fills one of three product cards. imagePaths is the list shared by
 * the grid, the full-screen PhotoViewPager and the publish call; when a video is chosen, its cover
 * sits at index 0. The presenter reports back through the PublishView callbacks. A Lottie
 * animation loops until upLoadFinish, then plays out and closes the page with RESULT_OK.
 */
package com.mivinor.pmt.business.mydynamic.view;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.gson.Gson;
import com.sollavex.net.entity.bridge.ProductResult;
import com.sollavex.net.entity.bridge.ShowMaterialPage;
import com.sollavex.net.entity.publishdynamic.ProductDataToPublish;
import com.sollavex.net.entity.publishdynamic.ProductInfo;
import com.sollavex.net.entity.publishdynamic.ProductScenicInfo;
import com.sollavex.net.entity.publishdynamic.YongJinInfo;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.DateUtil;
import com.sollavex.utils.FileBase;
import com.sollavex.utils.MediaUtils;
import com.sollavex.utils.SpanBuilder;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.business.materiallist.mydynamic.MyDynamicActivity;
import com.mivinor.pmt.business.mydynamic.widget.SimpleGrid;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.config.ConfigManager;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.common.permission.PermissionUtils;
import com.mivinor.pmt.common.photopickup.widget.PhotoViewPager;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.publish.presenter.PublishPresenter;
import com.mivinor.pmt.publish.presenter.PublishView;
import com.mivinor.pmt.video.player.MyPlayer;
import com.mivinor.pmt.webview.BaseWebViewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements PublishView so the presenter can drive the upload overlay, progress text, error
 * marking and sensitive-word highlighting. dissMissUpLoadDialog and setUpLoadingProcess post to
 * the UI thread themselves; the other callbacks touch views directly.
 */
public class PublishDynamicActivity extends BasePermissionActivity implements PublishView {
    public static final String PAGE_ID = "publish_material";
    /**
     * Intent extra flag telling a new instance to read the product JSON that openProductPicker
     * stored in PreferenceStore; handleProductIntent reads it.
     */
    public static final String WITHPRODUCT_DATA = "withproduct_data";
    /**
     * Request code for the product search page opened from the add-product view; its result is
     * handled by the matching branch of onActivityResult.
     */
    public static final int REQUEST_CODE_PRODUCTINFO = 0x1212;

    /**
     * Checked before the video picker opens: when the permission is neither registered nor
     * granted, the storage tip banner is shown while the request runs.
     */
    private final static String[] storagePermissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};





    private EditText contentEdit;
    private TextView wordCounter;
    private TextView publishButton;
    private PhotoViewPager photoPager;
    private ImageView backButton;
    private TextView pageIndicator;
    private ImageView previewButton;
    private SimpleGrid photoGrid;
    private LinearLayout addProductLayout;
    /**
     * Set by upLoadFinish; the loading animation's update listener checks it on every frame to
     * decide when to play the closing part and leave the page.
     */
    private boolean uploadFinished = false;

    private ImageView cancelUploadButton;//上传界面的退出按钮
    private LinearLayout loadingLayout;//进度条加载界面
    private RelativeLayout uploadLayout;//更新界面遮罩层
    private TextView uploadProgressText;//显示进度百分比
    private LottieAnimationView loadingAnim;

    /**
     * True while the full-screen pager is in preview state with the mask hidden; taps and swipes
     * in pagerCallback change it, and setPhotoDeleteMode mirrors it into the grid's delete
     * buttons.
     */
    private boolean previewMode;
    private RelativeLayout previewMask;
    /**
     * Holds a path only while removeImage runs; it is null between calls.
     */
    private String pendingRemovePath;
    private LayoutInflater inflater;
    private String content;

    private SimpleDraweeView productImage;  //图片
    private TextView productCity; //城市
    private TextView productTitle;        //标题
    private TextView productTime; //时间

    private Typeface typeface;



    /**
     * Tracks whether grid delete buttons are showing; typing, focusing the text box or tapping
     * add-product turns it off.
     */
    private boolean deleteMode = false;
    /**
     * Ordered paths shown in the grid, which bindView reads by position. When a video is selected,
     * its cover path sits at index 0, and previewListener and markImagesError rely on that. The
     * photo-picker merge stops adding once the list holds 9.
     */
    private ArrayList<String> imagePaths = new ArrayList<>(9);
    /**
     * Null when no video is picked; onDestroy deletes its cover file.
     */
    private VideoInfo selectedVideo;
    private PublishPresenter presenter;
    private int productType = 0; //0表示空，1表示商品信息，2表示景区信息
    /**
     * Filled when productType is 1, while scenicInfo is filled when it is 2; showProductType(0)
     * clears both.
     */
    private ProductInfo productInfo;
    private ProductScenicInfo scenicInfo;
    /**
     * True when the page was started through openProductPicker, which makes onCreate load the
     * stored product at once.
     */
    private boolean fromProductIntent = false;
    /**
     * Checks run in a fixed order, and only the first failing one shows a message: empty text,
     * then no images, then no product chosen. Only when all pass is the keyboard hidden and the
     * whole draft passed to presenter.publish, including selectedVideo, which may be null.
     */
    private View.OnClickListener publishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ClickGuard drops rapid repeat taps, so a quick double tap does not call publish
            // twice.
            if (ClickGuard.isFastClick()) {
                return;
            }

            EventHelper.onEvent(PublishDynamicActivity.this, 15007, "click_publish");
            content = contentEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                showMessage("请写下您的心得吧~");
            } else if (imagePaths.size() <= 0) {
                showMessage("");
            } else if (productType == 0) {
                showMessage("请选择您想推荐的商品");
            } else {
                KeyboardUtils.hideSoftInput(PublishDynamicActivity.this);
                presenter.publish(content, productType,productInfo,scenicInfo, imagePaths, selectedVideo);
            }
        }
    };

    /**
     * Delete action shown while the full-screen pager is open; it removes whatever page is
     * current.
     */
    private View.OnClickListener previewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            // Page 0 holds the video cover when a video is selected, so deleting that page also
            // drops the video itself.
            if (photoPager.getCurrentItem() == 0 && selectedVideo != null) {
                selectedVideo = null;
            }
            removeImage(photoPager.getCurImgPro(), photoPager.getCurrentItem());
        }
    };

    /**
     * Asks for confirmation with dialog code 0; onDialogConfirm(0) then resets the product area
     * through showProductType(0).
     */
    private View.OnClickListener cancelProductListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            showComfirmDlg("", "确定要取消这个商品吗？", "", "", 0);
        }
    };

    /**
     * Keeps the editor and the full-screen pager in step. onShow hides the editing controls and
     * onHide restores them. Taps and swipes switch preview state, which also shows or hides the
     * grid's delete buttons.
     */
    private final PhotoViewPager.PhotoViewCallback pagerCallback = new PhotoViewPager.PhotoViewCallback() {

        // Position and page count seen on the last callback; onScroll uses them to tell a real
        // swipe from a page vanishing after a delete.
        int lastPosition;
        int lastPageSize;

        @Override
        public void onScroll(int pagerPosition) {
            // Preview mode is entered only when the position changed while the page count stayed
            // the same. After removeImage the count shrinks, so the position shift caused by the
            // removal does not count as a swipe. Example: three pages at position 2, the last is
            // deleted, the count becomes 2 and the position 1, and nothing toggles.
            if (lastPosition != pagerPosition && lastPageSize == photoPager.getPageSize()) {
                if (!previewMode) {
                    previewMask.setVisibility(View.GONE);
                    previewMode = true;
                    setPhotoDeleteMode(previewMode);
                }
            }

            lastPosition = pagerPosition;
            lastPageSize = photoPager.getPageSize();
        }

        @Override
        public void onSingleTap() {
            // Each tap flips preview: entering preview hides the mask, leaving it shows the mask
            // again.
            previewMode = !previewMode;
            if (previewMode) {
                previewMask.setVisibility(View.GONE);
            } else {
                previewMask.setVisibility(View.VISIBLE);
            }

            setPhotoDeleteMode(previewMode);
        }

        @Override
        public void onPageSelected(int position) {
            updatePageIndicator(position);
        }

        void updatePageIndicator(int imagePosition) {
            // Shown one-based: position 0 of 4 pages reads 1/4.
            String indicator = String.valueOf(imagePosition + 1) + "/" + String.valueOf(photoPager.getPageSize());
            pageIndicator.setText(indicator);
            pageIndicator.setTextColor(ContextCompat.getColor(PublishDynamicActivity.this, R.color.white));
        }

        @Override
        public void onHide() {
            // Leaves preview first so the delete buttons are reset before the editor reappears.
            if (previewMode) {
                previewMode = false;
                setPhotoDeleteMode(previewMode);
                previewMask.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.pager_panel).setVisibility(View.GONE);
            previewMask.setVisibility(View.VISIBLE);
            previewMask.setBackgroundColor(ContextCompat.getColor(PublishDynamicActivity.this, R.color.white));
            backButton.setBackgroundDrawable(ContextCompat.getDrawable(PublishDynamicActivity.this, R.drawable.bg_button_oval_red));
            backButton.setImageDrawable(ContextCompat.getDrawable(PublishDynamicActivity.this, R.drawable.ic_publish_dynamic_camera));
            publishButton.setVisibility(View.VISIBLE);
            previewButton.setVisibility(View.GONE);

            pageIndicator.setText("");
            photoGrid.setVisibility(View.VISIBLE);


            // The add-product entry comes back only when no product is attached, so closing the
            // pager does not show it over a chosen product card.
            if(productInfo == null && scenicInfo == null) {
                //添加宝贝界面显示
                addProductLayout.setVisibility(View.VISIBLE);
            }
            contentEdit.setVisibility(View.VISIBLE);
            wordCounter.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_imgtip).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_imgmustimg).setVisibility(View.VISIBLE);

        }

        @Override
        public void onShow(String currentUrl, int pageSize, int currentPosition) {
            findViewById(R.id.pager_panel).setVisibility(View.VISIBLE);
            previewMask.setBackgroundColor(ContextCompat.getColor(PublishDynamicActivity.this, R.color.color_99000000));
            backButton.setBackgroundColor(ContextCompat.getColor(PublishDynamicActivity.this, R.color.color_99000000));
            backButton.setImageDrawable(ContextCompat.getDrawable(PublishDynamicActivity.this, R.drawable.ic_publish_dynamic_cameraw));
            previewButton.setVisibility(View.VISIBLE);
            publishButton.setVisibility(View.GONE);
            photoGrid.setVisibility(View.INVISIBLE);
            addProductLayout.setVisibility(View.GONE);
            contentEdit.setVisibility(View.INVISIBLE);
            wordCounter.setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_imgtip).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_imgmustimg).setVisibility(View.INVISIBLE);

            updatePageIndicator(currentPosition);

            // Seeds the baseline so the first onScroll after opening, at the same position and
            // count, is not taken for a swipe.
            lastPosition = currentPosition;
            lastPageSize = pageSize;
        }
    };

    /**
     * Delegates to start2 with a fixed request code.
     */
    public static void start(Activity activity, ShowMaterialPage page) {
        start2(activity, page, 43981);
    }

    /**
     * Launches from an Activity. The product data is built and stored first, and the started
     * page's result comes back to this activity under requestCode.
     */
    public static void start2(final Activity activity, ShowMaterialPage page, final int requestCode) {
        openProductPicker(activity, page, requestCode, (intent, code) -> activity.startActivityForResult(intent, code));
    }

    /**
     * Same as start2, but the result goes to the fragment; fragment.getContext() is used both to
     * store the data and to build the intent.
     */
    public static void start3(final Fragment fragment, ShowMaterialPage page, final int requestCode) {
        openProductPicker(fragment.getContext(), page, requestCode, (intent, code) -> fragment.startActivityForResult(intent, code));
    }

    /**
     * Builds a ProductDataToPublish from the page data on the io scheduler and writes its JSON to
     * PreferenceStore under productResult. Only then, on the main thread, does it launch this
     * activity with WITHPRODUCT_DATA, so the new instance reads that stored JSON. Any exception
     * during the build, such as commission text Double.valueOf cannot parse, goes to onError, and
     * no activity is started.
     */
    private static void openProductPicker(Context context, ShowMaterialPage page, int requestCode, ActivityLauncher launcher) {
        Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            // An item with goodId 0 and no activity id is treated as scenic. Example: goodId 0 and
            // an empty activity id give 0 here, a stored type of 2 and a ProductScenicInfo; goodId
            // 5 gives 1, a stored type of 1 and a ProductInfo.
            int productType = page.getGoodId() == 0 && TextUtils.isEmpty(page.getActivityId()) ? 0 : 1;
            ProductDataToPublish product = new ProductDataToPublish();
            // The local flag (0 scenic, 1 goods) is mapped to the stored productType that
            // onActivityResult and handleProductIntent read back: 2 for scenic, 1 for goods.
            product.setProductType(productType == 0 ? 2 : 1);
            Object jsonObj;
            if (productType != 0) {
                jsonObj = new ProductInfo();
            } else {
                jsonObj = new ProductScenicInfo();
            }
            product.setProduct(jsonObj);

            YongJinInfo yongJinInfo = null;
            // Commission text is sorted by its marker. Text containing a yen sign, in either of
            // the two widths checked, is a fixed amount with appType 1; anything else is read as a
            // percentage with appType 0 once the percent sign is removed. Example: the yen sign
            // plus 12.5 gives appType 1 and price 12.5, while 8% gives appType 0 and price 8.0.
            // Empty text leaves yongJinInfo null.
            if (!TextUtils.isEmpty(page.getSellComm())) {
                yongJinInfo = new YongJinInfo();

                yongJinInfo.setHasValue(true);
                if (page.getSellComm().contains("¥")) {
                    yongJinInfo.setAppType(1);
                    yongJinInfo.setPrice(Double.valueOf(page.getSellComm().replace("¥", "")));
                } else if (page.getSellComm().contains("￥")) {
                    yongJinInfo.setAppType(1);
                    yongJinInfo.setPrice(Double.valueOf(page.getSellComm().replace("￥", "")));
                } else {
                    yongJinInfo.setAppType(0);
                    yongJinInfo.setPrice(Double.valueOf(page.getSellComm().replace("%", "")));
                }
            }

            // Goods get the full field set, including the activity flag, the multi-spec flag and
            // the time range. Scenic items get only id, name, image, city, price and commission,
            // which is all showProductType reads back for them.
            if (productType != 0) {
                ProductInfo productInfo = ((ProductInfo) jsonObj);
                productInfo.setIsActivity(page.isActivity() ? 1 : 0);
                productInfo.setGoodsId(page.getGoodId());
                productInfo.setActivityId(page.getActivityId());
                productInfo.setGoodsName(page.getProductName());
                productInfo.setAttachUrl(page.getAttachUrl());
                productInfo.setCity(page.getCity());
                productInfo.setMinPrice(page.getMinPrice());
                productInfo.setSellComm(yongJinInfo);
                productInfo.setIsMultiSpec(page.isMultiSpec() ? 1 : 0);
                productInfo.setStartTime(page.getStartTime());
                productInfo.setEndTime(page.getEndTime());
            } else {
                ProductScenicInfo productScenicInfo = ((ProductScenicInfo) jsonObj);
                productScenicInfo.setScenicId(page.getScenicId());
                productScenicInfo.setHotelScenicName(page.getProductName());
                productScenicInfo.setAttachUrl(page.getAttachUrl());
                productScenicInfo.setCity(page.getCity());
                productScenicInfo.setMinPrice(page.getMinPrice());
                productScenicInfo.setShowSellComm(yongJinInfo);
            }

            // Serialized with Gson so it can be read back as a JSONObject with productType and
            // product keys.
            String jsonObjString = new Gson().toJson(product);
            // 本地存储
            new PreferenceStore(context).putString("productResult", jsonObjString);

            // The launch happens in onNext, so it always follows the preference write above.
            subscriber.onNext(jsonObjString);
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        // WITHPRODUCT_DATA set to true is what makes handleProductIntent load the
                        // stored product in the new instance.
                        Intent intent = new Intent(context, PublishDynamicActivity.class);
                        intent.putExtra(PublishDynamicActivity.WITHPRODUCT_DATA, true);
                        launcher.launch(intent, requestCode);
                    }
                });
    }

    /**
     * Starts with no product attached; the caller receives RESULT_OK after an upload finishes.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PublishDynamicActivity.class), requestCode);
    }
    /**
     * Plain start with no product and no result delivery.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PublishDynamicActivity.class));
    }

    @Override
    public void dissMissUpLoadDialog(final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideUploadViews();
                if (errorMessage != null) {
                    showMessage(errorMessage);
                }
            }
        });
    }

    public void hideImgSaveAuthTips() {
        findViewById(R.id.ll_img_save_tips).setVisibility(View.GONE);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the app's cache directory, named by the current
     * time in milliseconds, and returns the file path. Returns null when the directory cannot be
     * created, compression reports failure, or writing throws. buildVideoInfo uses it to store
     * extracted video covers.
     */
    public String insertImageToGallery(Bitmap bitmap) {
        String uri = "";
        File path = new File(getCacheDir().getAbsolutePath());
        if (!path.exists()) {
            if (!path.mkdirs()) {
                return null;
            }
        }

        File file = null;
        file = new File(path, System.currentTimeMillis() + ".jpg");

        try {
            FileOutputStream out = new FileOutputStream(file);
            final boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            if (!compressed) {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        uri = file.getPath();

        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Photo picker result, matching the request code and parameters sent by the grid's
        // add-photos view.
        if (requestCode == 43010 && resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra("params");
            if (bundle == null) {
                return;
            }
            // The picker may return a list under imgUris or, failing that, a single path under
            // imgUri; both end up in one list.
            ArrayList<String> newImagePathList = bundle.getStringArrayList("imgUris");

            if (newImagePathList == null) {
                newImagePathList = new ArrayList<>();
                String imagePath = bundle.getString("imgUri");
                if (!StringUtil.isEmpty(imagePath)) {
                    newImagePathList.add(imagePath);
                }
            }
            if (newImagePathList == null || newImagePathList.isEmpty()) {
                return;
            }
            // 去重
            LinkedList<String> resultImagePathList = new LinkedList<>();

            int oldImageSize = imagePaths.size();
            int appendSize = 0;
            for (String newImgUri : newImagePathList) {

                if (StringUtil.isEmpty(newImgUri)) {
                    continue;
                }

                if (appendSize + oldImageSize >= 9) {
                    break;
                }

                boolean isContains = false;

                for (String curImgUri : imagePaths) {

                    if (curImgUri.equals(newImgUri)) {
                        isContains = true;
                        break;
                    }
                }

                if (!isContains) {
                    resultImagePathList.add(newImgUri);
                    ++appendSize;
                }
            }


            imagePaths.addAll(resultImagePathList);
            updateImageGrid();
        } else if (requestCode == REQUEST_CODE_PRODUCTINFO) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra("params");
                if (bundle == null) {
                    return;
                }
                if (!bundle.getBoolean("")) {
                    return;
                }
                loadProductResult(false, this, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        e.getMessage();
                    }

                    @Override
                    public void onNext(String getResult) {
                        //选中了商品数据，拿到并展示
                        try {
                            JSONObject jsonObj = new JSONObject(getResult);
                            // The product type decides which model is parsed and which card is
                            // shown. Any parse failure resets productType to 0, so the publish
                            // check asks for a product again.
                            productType = jsonObj.getInt("productType");
                            String productString = jsonObj.getJSONObject("product").toString();
                            if(productType == 1) {
                                productInfo = new Gson().fromJson(productString, ProductInfo.class);
                            } else if(productType == 2) {
                                scenicInfo = new Gson().fromJson(productString, ProductScenicInfo.class);
                            }
                            showProductType(productType);
                        } catch(Exception e) {
                            e.printStackTrace();
                            productType = 0;
                        }

                    }
                });
            }
        } else if (requestCode == 1) {
            // Video picker result from the add-video view, sent under request code 1.
            if (resultCode == RESULT_OK && null != data) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                // buildVideoInfo returns null when the video is unreadable or over the limits,
                // which leaves the list untouched.
                selectedVideo = buildVideoInfo(uri);
                if (selectedVideo == null) {
                    return;
                }

                // The cover goes to index 0, so it is the first grid item and the first pager
                // page, the position that previewListener and markImagesError treat as the video.
                imagePaths.add(0, selectedVideo.coverPath);
                photoGrid.refresh();
                updateImageGrid();
            }
        }
    }

    @Override
    public void onBackPressed() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // The player is looked up by its class-name tag on the decor view; findViewWithTag gives
        // null when no view carries that tag.
        MyPlayer player = (MyPlayer) decorView.findViewWithTag(MyPlayer.class.getSimpleName());
        if (player != null && player.isControlsHidden()) {
            player.requestPlayMode(1);
            return;
        }

        if (presenter.isUploading()) {
            presenter.cancelUpload();
        } else if (photoPager.isShowing()) {
            photoPager.hide();
        } else {
            // Empty means no text, no images and no product; a chosen video also puts its cover
            // into imagePaths, so a video counts as content.
            if (TextUtils.isEmpty(contentEdit.getText().toString()) && imagePaths.size() <= 0 && productType == 0) {
                super.onBackPressed();
                return;
            }
            showComfirmDlg("", "尚未发布动态，确定要离开吗？\n离开后将不保存草稿", "", "", 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initPresenter, which refreshes the grid and word counter, and
        // before handleProductIntent, whose callback fills the product card views.
        super.onCreate(savedInstanceState);
        initViews();
        initPresenter();
        handleProductIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();


        // buildVideoInfo wrote the cover file with a file: prefix, which is stripped here to get
        // the file path. The SharedPreferences entry stays, but buildVideoInfo extracts the cover
        // again once the cached file no longer passes FileBase.exists2.
        if (selectedVideo != null) {
            String path = selectedVideo.coverPath.replace("file:", "");
            File file = new File(path);
            file.delete();
        }
    }

    @Override
    public void setUpLoadingProcess(final String process) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                uploadProgressText.setText(process);
            }
        });
    }

    @Override
    public void showImgError(ArrayList<String> rejectList, ArrayList<String> errList) {
        StringBuilder imageList = new StringBuilder("");
        ArrayList<String> failList = new ArrayList<>();

        if (rejectList != null && !rejectList.isEmpty()) {

            imageList.append("");
            for (String img : rejectList) {
                imageList.append(String.valueOf(Integer.valueOf(img) + 1));
                imageList.append("");
            }
            imageList.deleteCharAt(imageList.length() - 1);
            imageList.append("");

            failList.addAll(rejectList);
        }

        if (errList != null && !errList.isEmpty()) {

            imageList.append("");
            for (String img : errList) {
                imageList.append(String.valueOf(Integer.valueOf(img) + 1));
                imageList.append("");
            }
            imageList.deleteCharAt(imageList.length() - 1);
            imageList.append("");

            failList.addAll(errList);
        }
        showImgErrorDialog(imageList.append("").toString());
        markImagesError(failList);

    }


    /**
     * Uses dialog code 2, which the onDialogConfirm override here does not handle, so confirming
     * just closes the dialog.
     */
    public void showImgErrorDialog(String errorMessage) {
        showComfirmDlg("", errorMessage, "", 2);
    }

    /**
     * Banner shown while the storage permission request is pending; both outcomes of
     * requestPermission hide it.
     */
    public void showImgSaveAuthTips() {
        findViewById(R.id.ll_img_save_tips).setVisibility(View.VISIBLE);
    }

    @Override
    public void showSensitiveWords(ArrayList<String> words) {
        String originContent = contentEdit.getText().toString();
        SpannableStringBuilder spannedContent = new SpannableStringBuilder(originContent);

        for (String word : words) {
            spannedContent.setSpan(new ForegroundColorSpan(0xFFFF0000), originContent.indexOf(word), originContent.indexOf(word) + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contentEdit.setText(spannedContent);
        showMessage("");
    }

    public void showTipMessage(String message) {

        showMessage(message);
    }

    @Override
    public void showUpLoadingDialog(String msg) {
        showUploadLoading(msg);
    }

    @Override
    public void upLoadFinish() {
        uploadFinished = true;
    }


    /**
     * Used only on releases before Android 9, to record that the closing part of the animation has
     * started.
     */
    boolean animationFinished = false;
    private void hideUploadViews() {
        loadingLayout.setVisibility(View.GONE);
        uploadLayout.setVisibility(View.GONE);
    }
    /**
     * Length in UTF-16 chars, the same unit the 500-char LengthFilter counts.
     */
    private final int getContentLength() {
        String contentStr = contentEdit.getText().toString();
        if (TextUtils.isEmpty(contentStr)) {
            return 0;
        }
        return contentStr.length();
    }
    /**
     * Acts only when the launching intent carries WITHPRODUCT_DATA as true. loadProductResult is
     * called with its first flag true, so the stored JSON is used as written rather than unwrapped
     * through ProductResult.
     */
    private void handleProductIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            if(intent.hasExtra(PublishDynamicActivity.WITHPRODUCT_DATA)) {
                fromProductIntent = intent.getBooleanExtra(PublishDynamicActivity.WITHPRODUCT_DATA, false);
            }
            if(fromProductIntent) {
                loadProductResult(true, this, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        e.getMessage();
                    }

                    @Override
                    public void onNext(String getResult) {
                        //选中了商品数据，拿到并展示
                        try {
                            // Same parsing as the product search branch of onActivityResult; a
                            // failure resets productType to 0.
                            JSONObject jsonObj = new JSONObject(getResult);
                            productType = jsonObj.getInt("productType");
                            String productString = jsonObj.getJSONObject("product").toString();
                            if(productType == 1) {
                                productInfo = new Gson().fromJson(productString, ProductInfo.class);
                            } else if(productType == 2) {
                                scenicInfo = new Gson().fromJson(productString, ProductScenicInfo.class);
                            }
                            showProductType(productType);
                        } catch(Exception e) {
                            e.printStackTrace();
                            productType = 0;
                        }

                    }
                });
            }
        }
    }
    private void initPresenter() {
        // Created after initViews; updateImageGrid and updateWordCount then set the grid to zero
        // items and the counter to 0/500.
        presenter = new PublishPresenter(this);
        presenter.onStop();
        updateImageGrid();
        updateWordCount();
    }

    private void initViews() {
        setContentView(R.layout.activity_publish_dynamic);
        // Loaded once and applied to every price and commission view in bindPriceView.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/BebasNeueBold.ttf");

        loadingAnim = findViewById(R.id.loading_anim);

        // Drives the exit sequence from animation frames; progress is the animated fraction as a
        // whole percent, truncated.
        loadingAnim.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int progress = (int) (animation.getAnimatedFraction() * 100);
                // On Android 9 and later, the page closes on the first frame after the upload
                // finishes: it sets RESULT_OK for the caller, finishes, and opens
                // MyDynamicActivity.
                if (uploadFinished) {
                    //Android 9及以上版本
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        loadingAnim.pauseAnimation();
                        hideUploadViews();
                        setResult(RESULT_OK);
                        finish();
                        MyDynamicActivity.start(PublishDynamicActivity.this);
                    } else {
                        //Android 9以下版本
                        if (animationFinished) {
                            // Leaves only once the closing part reaches the end of the animation.
                            if (progress == 100) {
                                loadingAnim.pauseAnimation();
                                hideUploadViews();
                                setResult(RESULT_OK);
                                finish();
                                MyDynamicActivity.start(PublishDynamicActivity.this);
                            }
                        } else {
                            // First frame after finishing: jumps to 65 percent and plays the
                            // closing part. animationFinished makes later frames wait for 100
                            // instead.
                            loadingAnim.pauseAnimation();
                            loadingAnim.setProgress(0.65f);
                            loadingAnim.resumeAnimation();
                            animationFinished = true;
                        }
                    }
                } else {
                    // 上传未完成时循环播放前段动画
                    if (progress == 64) {
                        // While uploading, playback loops over the first part: the frame whose
                        // truncated percent equals 64 jumps back to 0. Example: a fraction of
                        // 0.648 gives 64 and restarts the loop.
                        loadingAnim.pauseAnimation();
                        loadingAnim.setProgress(0f);
                        loadingAnim.resumeAnimation();
                    }
                }
            }
        });

        loadingLayout = findViewById(R.id.loading_layout);
        // An empty listener makes the overlay consume taps, so the editor underneath does not
        // receive them.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        uploadLayout = findViewById(R.id.upload_layout);
        uploadProgressText = findViewById(R.id.upload_progress_text);
        cancelUploadButton = findViewById(R.id.upload_btn_cancel);
        cancelUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelUpload();
            }
        });
        previewMask = findViewById(R.id.preview_mask);
        pageIndicator = findViewById(R.id.page_count);
        wordCounter = findViewById(R.id.word_count);
        backButton = findViewById(R.id.btn_back);
        // Routes through onBackPressed, so the button gets the same player, upload, pager and
        // draft checks.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        previewButton = findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(previewListener);
        publishButton = findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(publishListener);
        inflater = LayoutInflater.from(this);
        photoPager = findViewById(R.id.photo_pager);
        photoPager.setCallback(pagerCallback);

        addProductLayout = findViewById(R.id.add_product_view);
        // Opens the search page in product-only mode; the pick comes back under
        // REQUEST_CODE_PRODUCTINFO.
        addProductLayout.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				if (deleteMode) {
					setPhotoDeleteMode(false);
				}

                Bundle bundle = new Bundle();
                bundle.putBoolean("selectProductOnly", true);
                PageRouter.getInstance().openPageForResult(PublishDynamicActivity.this, "", "search", REQUEST_CODE_PRODUCTINFO, bundle);
                EventHelper.onEvent(PublishDynamicActivity.this, 15009, "click_addproduct");
            }
		});

        contentEdit = findViewById(R.id.ed_content);
        contentEdit.setHint("写下你的心得吧~");
        contentEdit.setText("");
        // 500 matches the limit shown by updateWordCount.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change refreshes the counter, and any text change leaves delete mode, as a
                // focus change does below.
                updateWordCount();
                if (deleteMode) {
                    setPhotoDeleteMode(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (deleteMode) {
                    setPhotoDeleteMode(false);
                }
            }
        });
        photoGrid = findViewById(R.id.photo_container);
        photoGrid.setVisibility(View.VISIBLE);
        photoGrid.setMaxItemPerRow(3);
        photoGrid.setItemMarginHor(5f);
        photoGrid.setItemMarginVer(5f);
        final PublishDynamicActivity activity = this;
        // The grid asks this callback for item views. bindView fills image items from imagePaths
        // by position, while the camera and video views act as add buttons.
        photoGrid.setCallback(new SimpleGrid.Callback() {
            @Override
            public View createDefaultView(ViewGroup parent) {
                return inflater.inflate(R.layout.simple_grid_default_item, parent, false);
            }

            @Override
            public View createCameraView(ViewGroup parent) {
                // Add-photos button; its camera tag lets setPhotoDeleteMode skip it.
                View view = inflater.inflate(R.layout.simple_grid_control_item, parent, false);
                ((ImageView) view.findViewById(R.id.btn_delete_control)).setImageResource(R.drawable.ic_add_photo);
                ((TextView) view.findViewById(R.id.tv_type)).setText("");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }

                        Bundle params = new Bundle();
                        params.putString("mode", "multi");
                        params.putInt("count", 9);
                        // Asks for up to nine images; the merge in onActivityResult enforces the
                        // nine-item total across picks.
                        PageRouter.getInstance().openPageForResult(activity, "", "photo_pickup", 43010, params);
                        EventHelper.onEvent(PublishDynamicActivity.this, 15008, "click_addphotos");
                    }
                });
                view.setTag("camera");
                return view;
            }

            @Override
            public View createVideoView(ViewGroup parent) {
                // Add-video button; it goes through the storage permission request before opening
                // the picker.
                View view = inflater.inflate(R.layout.simple_grid_control_item, parent, false);
                ((ImageView) view.findViewById(R.id.btn_delete_control)).setImageResource(R.drawable.ic_add_video);
                ((TextView) view.findViewById(R.id.tv_type)).setText("");
                view.setTag("video");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }

                        // The tip banner appears only when the permission is neither registered
                        // nor granted, and both outcomes of the request hide it again.
                        if (!(PermissionUtils.isPermissionRegistered(storagePermissions) || PermissionUtils.hasPermissions(PublishDynamicActivity.this, storagePermissions))) {
                            showImgSaveAuthTips();
                        }

                        requestPermission(7, new Runnable() {
                            @Override
                            public void run() {
                                hideImgSaveAuthTips();
                                try {
                                    Intent intent;
                                    // ACTION_GET_CONTENT with the video content URI and the video
                                    // type; the chosen URI returns under request code 1. A failure
                                    // to start the picker is only logged.
                                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");

                                    startActivityForResult(intent, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                hideImgSaveAuthTips();
                                showMessage("无法读取视频！请前往系统设置开启星途应用的存储权限");
                            }
                        }, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                });


                return view;
            }

            @Override
            public void bindView(final SimpleGrid.ViewHolder holder, final int position) {
                // Path read at bind time; the click handlers below capture it.
                final String path = imagePaths.get(position);

                View view = holder.getView();

                final SimpleDraweeView imageThumbnail = view.findViewById(R.id.iv_thumbnail);

                imageThumbnail.setTag(path);
                FrescoUtil.loadInto(imageThumbnail, path, new FrescoUtil.ImageLoadListener() {
                    @Override
                    public void onFailure(String url, Throwable throwable) {
                        // A failed load falls back to a grey placeholder.
                        imageThumbnail.setImageResource(R.drawable.bg_button_rect_light_grey);
                    }

                    @Override
                    public void onFinalImageSet(String url, ImageInfo imageInfo, Animatable animatable) {

                    }

                    @Override
                    public void onIntermediateImageSet(String url, Object imageInfo) {

                    }
                });
                ImageView btnDeleteControl = view.findViewById(R.id.btn_delete_control);
                btnDeleteControl.setBackgroundResource(R.drawable.ic_delete);
                // Delete buttons start hidden; setPhotoDeleteMode or markImagesError shows them.
                btnDeleteControl.setVisibility(View.GONE);
                btnDeleteControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the holder reports isDeletable, selectedVideo is cleared before the
                        // path is removed.
                        if(holder.isDeletable()) {
                            selectedVideo = null;
                        }
                        // The index is looked up at click time, because earlier removals may have
                        // shifted positions since this view was bound.
                        removeImage(path, imagePaths.indexOf(path));
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pager gets a copy of the paths, so its own removals do not touch
                        // imagePaths; the video path goes along when a video is selected.
                        ArrayList<String> photoDatas = new ArrayList<String>(9);
                        photoDatas.addAll(imagePaths);
                        String videoUrl = selectedVideo == null ? null : selectedVideo.videoPath;

                        photoPager.showImages("", photoDatas, position, videoUrl);
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press shows delete buttons on every item not tagged camera.
                        setPhotoDeleteMode(true);
                        return true;
                    }
                });

                if (holder.isDeletable()) {
                    view.findViewById(R.id.ll_imgForDel).setVisibility(View.VISIBLE);
                }
            }
        });


        // The tutorial link appears only when the config, its discovery section and a non-empty
        // publish course are all present; the click reads the same config again.
        if (!(ConfigManager.getInstance().getConfigInfo() == null || ConfigManager.getInstance().getConfigInfo().getDiscoveryConfig() == null || StringUtil.isEmpty(ConfigManager.getInstance().getConfigInfo().getDiscoveryConfig().getPublishCourse()))) {
            findViewById(R.id.tv_get_img_source).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_get_img_source).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageRouter.getInstance().openPage(PublishDynamicActivity.this, "", "webview", BaseWebViewActivity.buildStartBundle(StringUtil.nullToEmpty(ConfigManager.getInstance().getConfigInfo().getDiscoveryConfig().getPublishCourse()), "inside"));
                }
            });
        }


    }

    private void updateWordCount() {
        // Both parts use the same colour resource; the text reads the current length, a slash and
        // 500, for example 42/500.
        int sumColor = getResources().getColor(R.color.color_e6e6e6);
        int currentColor = getResources().getColor(R.color.color_e6e6e6);
        SpanBuilder sb = new SpanBuilder();
        sb.append(String.valueOf(getContentLength()), currentColor);
        sb.append("/", sumColor);
        sb.append("500", sumColor);
        wordCounter.setText(sb.build());
    }

    private void updateImageGrid() {
        // With fewer than nine items, the link below the grid is hidden from six items up and
        // shown below six. At nine or more, its visibility is left as it was. Example: 6 hides it
        // and 5 shows it. The grid count is always set to the list size.
        int photoCount = imagePaths.size();
        if (photoCount < 9) {
            if (photoCount >= 6) {
                findViewById(R.id.tv_get_img_source).setVisibility(View.INVISIBLE);
            }else {
                findViewById(R.id.tv_get_img_source).setVisibility(View.VISIBLE);
            }
        }
        photoGrid.setCount(photoCount);
    }

    //添加商品信息后刷新
    private void showProductType(int productType) {
        // The parameter shadows the field. Branches 1 and 2 expect productInfo or scenicInfo to be
        // set already, and only the reset branch writes the field.
        if(productType == 1) {
            findViewById(R.id.add_product_view).setVisibility(View.GONE);
            // Activity goods use the activity card with a time line; plain goods use the normal
            // card.
            if(productInfo.getIsActivity() == 1) {
                //显示活动信息
                findViewById(R.id.part_price_activity).setVisibility(View.VISIBLE);
                findViewById(R.id.ibtn_cancel_price_activity).setOnClickListener(cancelProductListener);
                productImage = findViewById(R.id.sdv_activity_image);
                productImage.setImageURI(productInfo.getAttachUrl());
                productCity = findViewById(R.id.tv_activity_city);
                productCity.setText(productInfo.getCity());
                productTitle = findViewById(R.id.tv_activity_title);
                productTitle.setText(productInfo.getGoodsName());

                bindPriceView(R.id.price_layout_activity, productInfo.getMinPrice(), productInfo.getIsMultiSpec(), productInfo.getAppSellComm(), productInfo.getSellComm());
                //类目6不显示时间
                if(productInfo.getCateId() != 6) {
                    productTime = findViewById(R.id.tv_activity_time);
                    // compareTimeRange returns 0 when the start difference is zero, and then the
                    // start time is shown; any other result shows the end time.
                    int timeType = compareTimeRange(String.valueOf(productInfo.getStartTime()), String.valueOf(productInfo.getEndTime()));
                    if(timeType == 0) {
                        productTime.setText(formatTimestamp(productInfo.getStartTime()) + "");
                    } else {
                        formatTimestamp(productInfo.getEndTime());
                        productTime.setText(formatTimestamp(productInfo.getEndTime()) + "");
                    }

                }


            } else {
                //显示普通商品界面
                findViewById(R.id.part_price_normal).setVisibility(View.VISIBLE);
                findViewById(R.id.ibtn_cancel_price_normal).setOnClickListener(cancelProductListener);
                productImage = findViewById(R.id.sdv_normal_image);
                productImage.setImageURI(productInfo.getAttachUrl());
                productCity = findViewById(R.id.tv_normal_city);
                productCity.setText(productInfo.getCity());
                productTitle = findViewById(R.id.tv_normal_title);
                productTitle.setText(productInfo.getGoodsName());
                bindPriceView(R.id.price_layout_normal, productInfo.getMinPrice(), productInfo.getIsMultiSpec(), productInfo.getAppSellComm(), productInfo.getSellComm());
            }


        } else if(productType == 2) {
            //显示景区信息
            findViewById(R.id.add_product_view).setVisibility(View.GONE);
            findViewById(R.id.part_price_scenic).setVisibility(View.VISIBLE);
            findViewById(R.id.ibtn_cancel_price_scenic).setOnClickListener(cancelProductListener);
            productImage = findViewById(R.id.sdv_scenic_image);
            productImage.setImageURI(scenicInfo.getAttachUrl());
            productCity = findViewById(R.id.tv_scenic_city);
            productCity.setText(scenicInfo.getCity());
            productTitle = findViewById(R.id.tv_scenic_title);
            String scenicName = scenicInfo.getHotelScenicName();
            // Falls back to the store name when no scenic name was stored.
            if(TextUtils.isEmpty(scenicName)) {
                scenicName = scenicInfo.getStoreName();
            }
            productTitle.setText(scenicName);

            // Scenic items always show the extra-info label and use only their show commission.
            bindPriceView(R.id.price_layout_scenic, scenicInfo.getMinPrice(), 1, scenicInfo.getShowSellComm(), null);
        } else {
            //重置为初始无商品状态
            this.productType = 0;
            productInfo = null;
            scenicInfo = null;
            findViewById(R.id.add_product_view).setVisibility(View.VISIBLE);
            findViewById(R.id.part_price_normal).setVisibility(View.GONE);
            findViewById(R.id.part_price_activity).setVisibility(View.GONE);
            findViewById(R.id.part_price_scenic).setVisibility(View.GONE);

        }




    }

    @Override
    protected void onDialogConfirm(int resultCode) {
        super.onDialogConfirm(resultCode);

        if (resultCode == 0) {
            showProductType(0);
        } else if (resultCode == 1) {
            finish();
        }
    }

    private void showUploadLoading(String msg) {
        // Starts the looping animation, which runs until the update listener sees uploadFinished.
        loadingAnim.playAnimation();
        loadingLayout.setVisibility(View.VISIBLE);
        uploadLayout.setVisibility(View.VISIBLE);
        uploadProgressText.setText(msg);
    }

    /**
     * Touches only holders not tagged camera, setting their delete button to VISIBLE or INVISIBLE.
     * deleteMode is set inside the loop, so with no such holders it keeps its old value.
     */
    private void setPhotoDeleteMode(boolean showDeleteControl) {
        for (int i = 0; i < photoGrid.getmViewHolders().size(); i++) {
            SimpleGrid.ViewHolder holder = (SimpleGrid.ViewHolder) photoGrid.getmViewHolders().get(i);
            String tag = (String) holder.getView().getTag();
            if (tag != null && tag.equals("camera")) {

            } else {
                if (showDeleteControl) {
                    holder.getView().findViewById(R.id.btn_delete_control).setVisibility(View.VISIBLE);
                    deleteMode = true;
                } else {
                    holder.getView().findViewById(R.id.btn_delete_control).setVisibility(View.INVISIBLE);
                    deleteMode = false;
                }
            }
        }

    }


    private void markImagesError(ArrayList<String> failedList) {
        // Failure indices shift by one when a video is selected, matching the cover at grid
        // position 0. Example: index 2 with a video marks holder 3. Indices past the holder list
        // are skipped, and deleteMode is set even when nothing was marked.
        int startIndex = 0;
        if (selectedVideo != null) {
            ++startIndex;
        }
        for (int i = 0; i < failedList.size(); i++) {
            int errImg = Integer.valueOf(failedList.get(i)) + startIndex;
            if (errImg < photoGrid.getmViewHolders().size()) {

                ((SimpleGrid.ViewHolder) photoGrid.getmViewHolders().get(errImg)).getView().findViewById(R.id.btn_delete_control).setVisibility(View.VISIBLE);

            }
        }
        deleteMode = true;
    }

    /**
     * Removes the first equal path from imagePaths, the matching page from the pager when it is
     * open, and the grid item at imageIndex. A null path does nothing. The caller supplies the
     * index, so it has to match the path's position in the grid.
     */
    private void removeImage(String imagePath, int imageIndex) {
        pendingRemovePath = imagePath;
        if (null != pendingRemovePath) {
            imagePaths.remove(pendingRemovePath);
            if (photoPager.isShowing()) {
                photoPager.removeImageByUrl(pendingRemovePath);
            }
            pendingRemovePath = null;
            photoGrid.removeItem(imageIndex);
        }
    }

    /**
     * Resolves a picked video URI to a file path, checks the size and length limits, and returns
     * the path with a cover image and its size. Returns null, usually after a message, when any
     * step fails.
     */
    private VideoInfo buildVideoInfo(Uri videoUri) {
        Cursor cursor = null;
        String path;

        try {
            cursor = getContentResolver().query(videoUri, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            // Only the first row is used; an empty result makes isFirst false and returns null.
            cursor.moveToFirst();

            if (cursor.isFirst()) {
                // From KitKat on, the path comes from MediaUtils.getRealPath; older releases read
                // the data column directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    path = MediaUtils.getRealPath(AppContext.getAppContext(), videoUri);
                } else {
                    // 低版本从_data列读取绝对路径
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    if (cursor.isNull(index)) {
                        return null;
                    }
                    path = cursor.getString(index);
                }

                if (StringUtil.isEmpty(path)) {
                    showMessage("");
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("");
            return null;
        }

        int videoLength = 0;
        try {
            try {
                // Duration is optional: a missing column leaves it at 0, which passes the length
                // check. Size is required, and a missing size column ends in the outer catch.
                videoLength = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
            } catch (Exception e) {
                // 读取不到时长时按0处理
            }
            long videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
            cursor.close();

            // The limits are 30,000 ms and 50 × 1024 × 1024 = 52,428,800 bytes, and both must
            // hold. Example: a 25-second, 40 MB clip passes; a 31-second clip fails.
            if (videoLength <= 30 * 1000 && videoSize <= 50 * 1024 * 1024) {
                // Covers are cached per video path. The path key holds the file:-prefixed cover
                // path, and the path plus width or height holds its size; for path p the keys are
                // p, pwidth and pheight.
                SharedPreferences preferences = getSharedPreferences("videoCoverImg", Context.MODE_PRIVATE);
                int height = 0;
                int width = 0;
                String oldCoverUrl = preferences.getString(path, null);
                int oldWidth = preferences.getInt(path + "width", 0);
                int oldHeight = preferences.getInt(path + "height", 0);

                // A cover is extracted again when none is cached or the cached file is gone, as it
                // is after onDestroy deletes it.
                if (TextUtils.isEmpty(oldCoverUrl) || !FileBase.exists2(oldCoverUrl)) {
                    // 提取封面
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                    Bitmap cover = retriever.getFrameAtTime();
                    width = cover.getWidth();
                    height = cover.getHeight();
                    // The saved file path gets a file: prefix, the form placed in imagePaths and
                    // stripped in onDestroy.
                    oldCoverUrl = "file:" + insertImageToGallery(cover);
                    preferences.edit().putString(path, oldCoverUrl).apply();
                    preferences.edit().putInt(path + "width", width).apply();
                    preferences.edit().putInt(path + "height", height).apply();
                } else {
                    width = oldWidth;
                    height = oldHeight;
                }

                VideoInfo result = new VideoInfo(path, oldCoverUrl, width, height);
                return result;
            } else {
                showMessage("目前仅支持30秒内，大小10M以内的视频，请重新选择");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("");
            return null;
        }
    }

    /**
     * Lets openProductPicker start the page from either an Activity or a Fragment, so the result
     * returns to whichever launched it.
     */
    static interface ActivityLauncher {
        void launch(Intent intent, int requestCode);
    }

    /**
     * videoPath is the plain file path passed to the pager and the presenter. coverPath is the
     * file:-prefixed cover placed in imagePaths. width and height are the cover's pixel size.
     */
    public static class VideoInfo {
        public String videoPath;
        public String coverPath;
        public int width;
        public int height;

        public VideoInfo(String videoUrl, String coverUrl, int width, int height) {
            this.videoPath = videoUrl;
            this.coverPath = coverUrl;
            this.width = width;
            this.height = height;
        }
    }

    //读取动态中欲发布的商品数据
    private static void loadProductResult(final boolean scenic, final Context context, Subscriber<? super String> subscriber) {
        // Reads the stored productResult on the io scheduler and delivers one string on the main
        // thread.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String jsonObjStr = new PreferenceStore(context).getString("productResult");
                // Every occurrence of the text null becomes 0, including any inside string values,
                // so JSON null fields read back as 0.
                jsonObjStr = jsonObjStr.replaceAll("null", "0");
                // With true, the stored text is passed on as it is; with false, it is parsed as a
                // ProductResult and its product JSON string is passed on, or an empty string when
                // absent.
                if (scenic) {
                    subscriber.onNext(jsonObjStr);
                } else {
                    ProductResult dynamicProduct = new Gson().fromJson(jsonObjStr, ProductResult.class);
                    subscriber.onNext(StringUtil.nullToEmpty(dynamicProduct.getProductJsonStr()));
                }

                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    //将动态的价格数据赋值
    private void bindPriceView(int layoutID, double price, int showMoreInfo, YongJinInfo appComm, YongJinInfo sellComm) {
        // Any failure, such as a view absent from the layout, is logged and leaves the card partly
        // filled.
        try {
            ViewGroup priceLayout = findViewById(layoutID);
            TextView symbol = priceLayout.findViewById(R.id.tv_product_symbol);
            TextView priceView = priceLayout.findViewById(R.id.tv_product_price);

            symbol.setTypeface(typeface);
            priceView.setTypeface(typeface);
            priceView.setText(String.valueOf(price));

            // 1 shows the extra label; other values leave its visibility as the layout sets it.
            if(showMoreInfo == 1) {
                priceLayout.findViewById(R.id.tv_product_more).setVisibility(View.VISIBLE);
            }

            // Logged-in users without a bound phone see the price but no commission.
            if (UserSession.getInstance().isLoggedIn() && !UserSession.getInstance().hasBoundPhone()) {
                return;
            }
            // The app commission wins when it has a value. Otherwise the sell commission is used,
            // and with neither the commission views stay untouched.
            YongJinInfo yongJinInfo = appComm;
            if(yongJinInfo == null || !yongJinInfo.isHasValue()) {
                if(sellComm == null || !sellComm.isHasValue()) {
                    return;
                }
                yongJinInfo = sellComm;
            }

            TextView yongjinType = priceLayout.findViewById(R.id.tv_product_yongjin_symbol);
            TextView yongjinInt = priceLayout.findViewById(R.id.tv_product_yongjin_int);
            TextView yongjinFloat = priceLayout.findViewById(R.id.tv_product_yongjin_float);

            yongjinType.setTypeface(typeface);
            yongjinInt.setTypeface(typeface);
            yongjinFloat.setTypeface(typeface);

            // The double's text is split at the dot into whole and fraction parts. Example: 12.5
            // gives 12 and .5, and 8.0 gives 8 and .0. Type 0 adds a percent sign after the
            // fraction.
            String yongjinPrice = String.valueOf(yongJinInfo.getPrice());
            String yongjinIntString = yongjinPrice;
            String yongjinFloatString = "";
            if(yongjinPrice.contains(".")) {
                int index = yongjinPrice.indexOf(".");
                yongjinIntString = yongjinPrice.substring(0, index);
                yongjinFloatString = yongjinPrice.substring(index, yongjinPrice.length());
            }


            if(yongJinInfo.getAppType() == 0) {
                yongjinType.setText("");
                yongjinInt.setText(yongjinIntString);
                yongjinFloat.setText(yongjinFloatString + "%");

            } else {
                yongjinType.setText("");
                yongjinInt.setText(yongjinIntString);
                yongjinFloat.setText(yongjinFloatString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //格式化时间戳
    private static String formatTimestamp(long timestamp) {
        String tim;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("");
            // The timestamp is taken as seconds and multiplied by 1000 for Date's millisecond
            // constructor; a formatting error returns an empty string.
            Date dt = new Date(timestamp * 1000);
            tim = formatter.format(dt);
        } catch (final Exception e) {
            e.printStackTrace();
            tim = "";
        }
        return tim;
    }


    //与起始时间相差为0返回0，与结束时间相差为0返回1，否则返回2
    private int compareTimeRange(String beginDate,String endDate){

        // Both differences are measured against this single now.
        Calendar nowTime = DateUtil.getNow();

        //起始日期
        Calendar beginTimeTemp = DateUtil.parseDate("yyyy-MM-dd HH:mm:ss", beginDate);
        //终止日期
        Calendar endTimeTemp = DateUtil.parseDate("yyyy-MM-dd HH:mm:ss", endDate);
        long beginDiff = DateUtil.secondsBetween(beginTimeTemp, nowTime);
        long endDiff = DateUtil.secondsBetween(endTimeTemp,nowTime);

        if (beginDiff == 0) {
            return 0;
        }else if (endDiff == 0) {
            return 1;
        }else {
            return 2;
        }
    }
}
