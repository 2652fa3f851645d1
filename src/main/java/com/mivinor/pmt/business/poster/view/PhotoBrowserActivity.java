/*
 * Full-screen photo browser that reads a "params" bundle from the launching intent: a URL list, a
 * starting index, a save flag and an optional product bundle. It finishes at once when there are
 * no URLs. Otherwise it pages through the images with a ViewPager and keeps a "n/total" counter in
 * step with the selected page. The nested adapter loads each URL into a zoomable view through
 * FrescoUtil, switches the loading and error layouts from the load callbacks, and reuses page
 * holders released in destroyItem. The save button and a long press both reach saveCurrentImage,
 * which hands the current page's URL to saveImage.
 */
package com.mivinor.pmt.business.poster.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseSaveImageActivity;
import com.mivinor.pmt.common.fresco.zoomable.GestureTapListener;
import com.mivinor.pmt.common.fresco.zoomable.ZoomableDraweeView;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.common.widget.ViewPagerIndicator;

import java.util.LinkedList;
import java.util.List;

public class PhotoBrowserActivity extends BaseSaveImageActivity implements View.OnClickListener {

    /**
     * Keys read from the "params" bundle in onCreate.
     */
    public static String URLS = "photoUrls";
    //是否允许保存到本地相册
    public static String ENABLE_SAVING = "enableSaving";
    //初始显示图片序号
    public static String POSITION = "curIndex";
    public static final String PAGE_ID = "photo_browser";

    private PhotoPagerAdapter adapter;
    private ViewPager viewPager;
    private TextView pageCounter;
    /**
     * Starts false, but onCreate overwrites it with the bundle value, which defaults to true when
     * the key is absent.
     */
    private boolean saveEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);
        Intent intent = getIntent();
        List<String> photoUrls = null;
        int currentPosition = 0;
        Bundle productBundle = null;
        if (intent != null) {
            Bundle params = intent.getBundleExtra("params");
            if (params != null) {
                photoUrls = params.getStringArrayList(URLS);
                // The index arrives as a double and the cast truncates it, so 2.0 gives 2 and 1.9
                // gives 1; a missing key reads as 0.0, which gives 0.
                currentPosition = (int) params.getDouble(POSITION);
                saveEnabled = params.getBoolean(ENABLE_SAVING, true);
                productBundle = params.getBundle("product");
            }
        }
        // Finishing before any view is wired means the rest of onCreate can assume at least one
        // URL.
        if (photoUrls == null || photoUrls.isEmpty()) {
            finish();
            return;
        }
        // An out-of-range index falls back to the first page; with 3 URLs, index 5 or -1 becomes
        // 0.
        if (currentPosition < 0 || currentPosition >= photoUrls.size()) {
            currentPosition = 0;
        }
        findViewById(R.id.back).setOnClickListener(this);
        pageCounter = findViewById(R.id.pageCounter);
        viewPager = findViewById(R.id.pager);

        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Maps every scale report to one of two hooks: 1 or below counts as zoomed out, anything
        // above as zoomed in.
        adapter = new PhotoPagerAdapter(photoUrls, new ZoomableDraweeView.ScaleListener() {
            @Override
            public void onScale(float currentScale) {
                if (currentScale <= 1) {
                    onZoomOut();
                } else {
                    onZoomIn();
                }
            }
        });

        // When saving is off, the save icon keeps its layout visibility and the adapter's
        // long-press listener stays null, so long presses do nothing.
        if (saveEnabled) {
            TextView saveIcon = findViewById(R.id.save);
            saveIcon.setOnClickListener(this);
            saveIcon.setVisibility(View.VISIBLE);
            adapter.setLongPressListener(new LongPressListener() {
                @Override
                public void onLongPress2() {
                    saveCurrentImage();
                }
            });
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPosition);
        // The counter is 1-based, so index 0 of 3 images shows "1/3".
        String text = (currentPosition + 1) + "/" + adapter.getCount();
        pageCounter.setText(text);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String text = (position + 1) + "/" + adapter.getCount();
                pageCounter.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Without product data, the dot indicator appears only for two or more pages. With product
        // data, the product bar is shown instead and the indicator is left untouched.
        if (productBundle == null) {
            ViewPagerIndicator pagerIndicator = findViewById(R.id.photo_indicator);
            if (adapter.getCount() > 1) {
                pagerIndicator.setVisibility(View.VISIBLE);
                pagerIndicator.setViewPager(viewPager, currentPosition, adapter.getCount());
            } else {
                pagerIndicator.setVisibility(View.GONE);
            }
        } else {
            String title = productBundle.getString("title");
            String price = productBundle.getString("price");

            View productLayout = findViewById(R.id.modelInfoBar);
            productLayout.setVisibility(View.VISIBLE);
            TextView titleTv = findViewById(R.id.modelDesc);
            titleTv.setText(title);
            TextView priceTv = findViewById(R.id.modelPrice);
            priceTv.setText(price);

            // The buy button returns RESULT_OK with this page's id and actionType "buyPress", then
            // closes the browser.
            findViewById(R.id.modelBuyBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("fromPageId", PAGE_ID);
                    Bundle params = new Bundle();
                    params.putString("actionType", "buyPress");
                    intent.putExtra("params", params);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void onZoomIn() {

    }

    private void onZoomOut() {

    }

    /**
     * The second check keeps both entry points, the save button and the long press, gated by the
     * same flag.
     */
    private void saveCurrentImage() {
        if (!saveEnabled) {
            return;
        }
        // Reads the adapter's private list directly, which the enclosing class may do, and indexes
        // it by the pager's current item.
        String currentItem = adapter.urls.get(viewPager.getCurrentItem());
        saveImage(currentItem);
    }

    /**
     * Hides or shows the img_save_tips view.
     */
    public void hideImgSaveAuthTips() {
        findViewById(R.id.img_save_tips).setVisibility(View.GONE);
    }

    public void showImgSaveAuthTips() {
        findViewById(R.id.img_save_tips).setVisibility(View.VISIBLE);
    }

    /**
     * Pager adapter whose page object is the inflated item view itself, with its PageViewHolder
     * stored as the view's tag.
     */
    static class PhotoPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private List<String> urls;
        /**
         * Holders released by destroyItem; push and pop both work at the head of the list, so the
         * most recently released holder is reused first.
         */
        private LinkedList<PageViewHolder> recycledHolders = new LinkedList<>();
        private LayoutInflater inflater;
        private ZoomableDraweeView.ScaleListener scaleListener;
        private LongPressListener longPressListener;

        PhotoPagerAdapter(List<String> urls, ZoomableDraweeView.ScaleListener scaleListener) {
            this.urls = urls;
            this.scaleListener = scaleListener;
        }

        void setLongPressListener(LongPressListener listener) {
            this.longPressListener = listener;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Created lazily from the first container's context and then kept.
            if (inflater == null) {
                inflater = LayoutInflater.from(container.getContext());
            }
            PageViewHolder holder;
            // Inflates a new page only when no released holder is waiting.
            if (recycledHolders.isEmpty()) {
                View itemView = inflater.inflate(R.layout.layout_photoview_page, container, false);
                holder = new PageViewHolder(itemView, scaleListener);
            } else {
                holder = recycledHolders.pop();
            }

            String url = urls.get(position);

            // Final copy so the load callbacks can reach this holder.
            final PageViewHolder current = holder;
            // Each load resets the page state: an intermediate image shows the loading layout, the
            // final image hides both layouts, and a failure hides loading and shows the error
            // layout with its message.
            FrescoUtil.loadInto(holder.photoView, url, new FrescoUtil.ImageLoadListener() {
                @Override
                public void onIntermediateImageSet(String id, Object callerContext) {
                    current.loadingView.setVisibility(View.VISIBLE);
                    current.errorView.setVisibility(View.GONE);
                }

                @Override
                public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim) {
                    current.loadingView.setVisibility(View.GONE);
                    current.errorView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    current.loadingView.setVisibility(View.GONE);
                    TextView errorTip = current.errorView.findViewById(R.id.text1);
                    errorTip.setText("图片加载失败");
                    current.errorView.setVisibility(View.VISIBLE);
                }
            });
            // A fresh tap listener is set on every bind, replacing the one from the holder's
            // previous page. The long-press listener is read when the press happens, not when the
            // page is bound.
            holder.photoView.setTapListener(new GestureTapListener(holder.photoView) {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                    if (longPressListener != null) {
                        longPressListener.onLongPress2();
                    }
                }
            });
            View layout = holder.itemView;
            // The page is added full size; the same view is returned so isViewFromObject can match
            // it by identity.
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position,
                      @NonNull Object object) {
            View layout = (View) object;
            // The tag was set in the PageViewHolder constructor, so every page view carries its
            // holder.
            PageViewHolder holder = (PageViewHolder) layout.getTag();
            // Clears the controller before the holder is stacked for reuse, so a reused page does
            // not keep its previous image controller.
            holder.photoView.setController(null);
            recycledHolders.push(holder);
            container.removeView(layout);
        }

        @Override
        public int getCount() {
            // A null list counts as no pages.
            return urls == null ? 0 : urls.size();
        }

        /**
         * Returning POSITION_NONE makes ViewPager treat every current page as removed whenever
         * notifyDataSetChanged is called.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // position none: pages are always rebuilt on data change
            return -2;
        }
    }

    /**
     * Callback the adapter fires on a long press when one is set.
     */
    interface LongPressListener {
        void onLongPress2();
    }

    static class PageViewHolder {
        View itemView;
        ZoomableDraweeView photoView;
        View loadingView;
        View errorView;

        /**
         * Tags the view with the holder for lookup in destroyItem, then sets up the photo view:
         * software layer, fit-center scaling and the shared scale callback. It also fills in the
         * loading tip text once, since it never changes.
         */
        PageViewHolder(View itemView, ZoomableDraweeView.ScaleListener scaleListener) {
            this.itemView = itemView;
            itemView.setTag(this);
            photoView = itemView.findViewById(R.id.photo_view);
            photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setScaleCallback(scaleListener);
            loadingView = itemView.findViewById(R.id.loadingLayout);
            errorView = itemView.findViewById(R.id.errorLayout);
            TextView tipText = itemView.findViewById(R.id.text2);
            tipText.setText("图片加载中");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the back and save buttons; other view ids are ignored.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.save:
                saveCurrentImage();
                break;
        }
    }
}
