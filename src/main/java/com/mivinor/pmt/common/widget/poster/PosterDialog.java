/*
 * Shows a full-screen dialog with a banner of poster images over a blurred, darkened snapshot of
 * the activity, with buttons to save all posters, save or share the current one, and close. show()
 * must be called first, because it inflates contentView, creates the dialog, sets the background,
 * wires the buttons and builds the banner and indicator dots, and onClick depends on dialog
 * existing. The selected page is tracked in currentIndex and used to pick a URL from
 * filterPosterUrls. Both the banner items and that URL list come from the same filter, so their
 * indices line up.
 */
package com.mivinor.pmt.common.widget.poster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.common.BlurHelper;
import com.mivinor.pmt.common.DialogMessageHelper;
import com.mivinor.pmt.common.widget.banner.PosterBannerAdapter;
import com.mivinor.pmt.common.widget.banner.PosterItem;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class PosterDialog implements View.OnClickListener {
    private final BaseActivity activity;
    private final List<String> posterUrls;
    /**
     * Computed once from the filtered list and used only to decide how many indicator dots to add.
     */
    private final int pageCount;
    private AlertDialog dialog;
    private PosterDialogListener listener;
    private View contentView;
    /**
     * One dot per page, filled only when there is more than one page.
     */
    private List<View> previewViews = new ArrayList<>();
    /**
     * Banner page index, updated on page selection and read by onClick to pick the poster URL.
     */
    private int currentIndex = 0;

    public PosterDialog(BaseActivity activity, List<String> posterUrls, String modelKey) {
        this.activity = activity;
        this.posterUrls = posterUrls;
        pageCount = PosterItem.toPosterItems(posterUrls).size();
    }

    @Override
    public void onClick(View v) {
        // With no poster URLs, every button shows the missing-poster message, save-all included.
        // Otherwise save-all passes the whole list, and save or share pass the current page's URL.
        // All three then dismiss without calling onClose.
        int id = v.getId();
        List<String> urls = PosterItem.filterPosterUrls(posterUrls);
        if (id == R.id.save_all && urls.size() > 0) {
            if (listener != null) {
                listener.onSaveAll(urls);
            }
            dismiss();
            return;
        }
        String url;
        if (urls.size() > 0) {
            url = urls.get(currentIndex);
        } else {
            new DialogMessageHelper(dialog.getContext(), dialog).showMessage("缺少海报图");
            return;
        }
        if (id == R.id.save_poster) {
            if (listener != null) {
                listener.onSave(url);
            }
            dismiss();
        } else if (id == R.id.share_poster) {
            if (listener != null) {
                listener.onShare(url);
            }
            dismiss();
        }
    }

    private void setupBanner() {
        Banner banner = contentView.findViewById(R.id.banner);
        banner
                .addBannerLifecycleObserver(activity)
                .setAdapter(new PosterBannerAdapter(PosterItem.toPosterItems(posterUrls), contentView))
                .setBannerGalleryEffect(45, 23, 0.9f)
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Moves the activated state from the previous dot to the new one and
                        // records the index for onClick.
                        View lastN = previewViews.get(currentIndex);
                        View currN = previewViews.get(position);
                        lastN.setActivated(false);
                        currN.setActivated(true);
                        currentIndex = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                })
                .start();
        addIndicators();
    }

    public void addIndicators() {
        LinearLayout layout = contentView.findViewById(R.id.preview_indicator);
        // A single poster gets no dots; with several, the first dot starts activated to match the
        // banner's initial page.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                View view = new View(activity);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(12, 12);
                lp.setMargins(6, 0, 6, 0);
                view.setLayoutParams(lp);
                view.setId(View.generateViewId());
                view.setBackground(activity.getResources().getDrawable(R.drawable.preview_indicator_bg));
                layout.addView(view);
                previewViews.add(view);
            }
            if (previewViews.size() > 0) {
                previewViews.get(0).setActivated(true);
            }
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(PosterDialogListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.dialog_poster, null, false);
        dialog = new AlertDialog.Builder(activity)
                .setView(contentView)
                .create();
        // The window is resized to fill the screen after show(), and only then is the background
        // set on it.
        dialog.show();
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onShow();
        }
        Bitmap blurBmp = null;
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (dialogWindow != null) {
            // Destroying and then rebuilding the decor view's drawing cache makes the snapshot
            // reflect the activity's current content.
            View decorView = activity.getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);// 设置是否可以从 getDrawingCache() 中获取视图的绘制缓存
            decorView.destroyDrawingCache();
            decorView.buildDrawingCache();
            Bitmap drawingCache = decorView.getDrawingCache();
            Bitmap srcBmp = drawingCache;
            blurBmp = BlurHelper.blurBitmap(activity, srcBmp);
            Drawable drawable = new BitmapDrawable(activity.getResources(), blurBmp);
            //加上一个半透明的遮罩
            drawable.setColorFilter(Color.rgb(68, 68, 68), PorterDuff.Mode.MULTIPLY);
            dialogWindow.setBackgroundDrawable(drawable);

            // The captured cache is recycled once the blurred bitmap is built; the blurred bitmap
            // stays alive as the window background.
            drawingCache.recycle();
        }
        Bitmap finalBlurBmp = blurBmp;
        // Runs on every dismiss path (close, save, share, back), so the blurred background bitmap
        // is always released.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finalBlurBmp != null && !finalBlurBmp.isRecycled()) {
                    finalBlurBmp.recycle();
                }
            }
        });

        // Only the close button reports onClose, and it clears the listener so the close is
        // reported only once.
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (PosterDialog.this.listener != null) {
                    PosterDialog.this.listener.onClose();
                    PosterDialog.this.listener = null;
                }
            }
        });
        // Must follow inflation, since the banner and the indicators are looked up in contentView.
        setupBanner();
        contentView.findViewById(R.id.save_all).setOnClickListener(this);
        contentView.findViewById(R.id.save_poster).setOnClickListener(this);
        contentView.findViewById(R.id.share_poster).setOnClickListener(this);
    }
}
