/*
 * Shows a QR code to follow an official account, lets the user save that image, and then retries
 * WeChat login by unionId through the presenter. The QR image URL comes from the
 * "BIND_WX_QR_CODE_URL" preference; the image loader toggles a loading view and a content view,
 * and on failure swaps in a bundled drawable and records that in usingFallbackImage so saving uses
 * the same image. "Next step" calls loginByWechat, whose callbacks show a hint if the user is
 * still not registered, open BindPhoneActivity with request code 259 if a phone is required, or
 * finish with RESULT_OK. A RESULT_OK coming back on code 259 is passed on the same way, so either
 * path finishes with RESULT_OK to the caller.
 */
package com.mivinor.pmt.business.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.SpanBuilder;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseSaveImageActivity;
import com.mivinor.pmt.base.SaveImageCallback;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.login.mvp.WeChatLoginPresenter;
import com.mivinor.pmt.login.mvp.WeChatLoginPresenterImpl;
import com.mivinor.pmt.login.mvp.WeChatLoginView;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import ui.input.ResultListener;

public final class BindWXActivity extends BaseSaveImageActivity {

    private WeChatLoginPresenter presenter;
    View loadingView, contentView;
    private ResultListener activityDelegate;
    /**
     * Set only by the image loader's failure callback; the save listener reads it to decide
     * whether to save the remote URL or the bundled image.
     */
    private boolean usingFallbackImage;
    /**
     * Fresco-style resource URI built from the package name and the drawable's resource id, used
     * both for display and for saving when the remote image fails.
     */
    private final Uri fallbackImageUri = Uri.parse("res://com.mivinor.pmt/" + R.drawable.qrcode_fallback);
    /**
     * Assigned at the end of onCreate, after the listener that uses it is registered; that works
     * because the listener reads the field at click time, not when it is created.
     */
    private String serviceUrl;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BindWXActivity.class));
    }

    public static void startForReuslt(Activity activity, String unionId, int requestCode) {
        Intent intent = new Intent(activity, BindWXActivity.class);
        intent.putExtra("unionId", unionId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the layout that tells the user image saving needs a permission; hideImgSaveAuthTips
     * reverses it.
     */
    public void showImgSaveAuthTips() {
        findViewById(R.id.layout_img_save_auth_tips).setVisibility(View.VISIBLE);
    }

    public void hideImgSaveAuthTips() {
        findViewById(R.id.layout_img_save_auth_tips).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 259 is the request code used below when launching BindPhoneActivity, so a finished phone
        // binding closes this screen with success as well.
        if (requestCode == 259 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wx);

        final String qrCodeUrl = PreferenceStore.getString(this, "BIND_WX_QR_CODE_URL");
        final String unionId = StringUtil.nullToEmpty(getIntent().getStringExtra("unionId"));
        // Kept so the anonymous listeners below can pass the activity, since inside them this
        // refers to the listener.
        final Activity thisActivity = this;

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.iv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick())
                    return;

                // Uses whatever serviceUrl holds when tapped: the stored "smallCustomerService"
                // value, or the default set at the end of onCreate when that is empty.
                Bundle bundle = BaseWebViewActivity.buildStartBundle(serviceUrl, "");

                PageRouter.getInstance().openPage(thisActivity,"", "webview", bundle);
            }
        });

        final SaveImageCallback saveCallback = new SaveImageCallback() {
            @Override public void onSuccess(String filePath) {
                findViewById(R.id.layout_save_image_toast).setVisibility(View.VISIBLE);
            }

            @Override public void onCancel() {
            }

            @Override public void onError(String message) {
            }
        };

        View.OnClickListener saveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick())
                    return;
                // Saving follows what is on screen: after a load failure the bundled fallback
                // image is saved instead of the remote QR URL.
                if(usingFallbackImage){
                    saveImage(fallbackImageUri.toString(), saveCallback);
                } else {
                    saveImage(qrCodeUrl, saveCallback);
                }
            }
        };

        findViewById(R.id.layout_save_qrcode).setOnClickListener(saveClickListener);
        findViewById(R.id.iv_save_bottom).setOnClickListener(saveClickListener);

        findViewById(R.id.btn_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick())
                    return;
                presenter.loginByWechat(unionId);
            }
        });

        TextView hintTv = findViewById(R.id.tv_hint);
        int defaultColor = getResources().getColor(R.color.default_text_color);
        int highlightColor = getResources().getColor(R.color.appThemeColor);
        SpanBuilder spanBuilder = new SpanBuilder();
        spanBuilder.append("关注“", defaultColor);
        spanBuilder.append("示例公司", highlightColor);
        spanBuilder.append("”公众号即可完成绑定",defaultColor);
        hintTv.setText(spanBuilder.build());

        loadingView = findViewById(R.id.layout_loading);
        contentView = findViewById(R.id.layout_content);

        final SimpleDraweeView view = findViewById(R.id.iv_qrcode);
        // Intermediate frames show the loading view and hide the content; the final image reverses
        // that; a failure hides the loading view and displays the fallback resource.
        FrescoUtil.loadInto(view, qrCodeUrl, new FrescoUtil.ImageLoadListener() {
            @Override
            public void onIntermediateImageSet(String productId, Object callback) {
                loadingView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }

            @Override
            public void onFinalImageSet(String s, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String productId, Throwable throwable) {
                loadingView.setVisibility(View.GONE);
                // Fall back to the bundled QR code image
                usingFallbackImage  = true;
                view.setImageURI(fallbackImageUri);
            }
        });

        activityDelegate = new ActivityBinder(this);
        // The view callbacks are inline, so presenter results act directly on this activity;
        // loadingView and contentView are already assigned before any callback can arrive.
        presenter = new WeChatLoginPresenterImpl(new WeChatLoginView() {
            @Override
            public void onUserNotRegistered(String unionId) {
                showMessage("请关注后，再点击”下一步“");
            }

            @Override
            public void onBindPhoneRequired(String unionId) {
                // Same request code that onActivityResult checks, linking a successful phone bind
                // back to this screen's result.
                BindPhoneActivity.startForResult(thisActivity, unionId, 259);
            }

            @Override
            public void showLoginSuccess() {
                setResult(RESULT_OK);
                finish();
            }
        }, this, activityDelegate);

        findViewById(R.id.btn_img_save_auth_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickGuard.onClickAction(thisActivity);
            }
        });

        View saveToastView = findViewById(R.id.layout_save_image_toast);
        saveToastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE rather than GONE, so the toast stays out of sight but keeps its place
                // in the layout.
                view.setVisibility(View.INVISIBLE);
            }
        });

        serviceUrl = PreferenceStore.getString(this, "smallCustomerService");

        // Falls back to a fixed customer-service page when the preference is empty.
        if(StringUtil.isEmpty(serviceUrl))
            serviceUrl = "https://www.service.example/front/kefu/index";
    }

    /**
     * The presenter is torn down, then the loading helper's onSuccess ends any pending loading
     * state tied to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        activityDelegate.onSuccess();
    }
}
