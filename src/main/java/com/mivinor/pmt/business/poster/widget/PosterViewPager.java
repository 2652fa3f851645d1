/*
 * Full-screen overlay that pages through image urls with a page counter, dot indicator, close
 * button and optional save button, and can make page 0 a video page. Visibility is the open state:
 * show stores urls, video and the save-success flag, installs a fresh adapter, jumps to the index
 * and becomes visible; hide detaches the adapter and turns invisible. Each page gets its own
 * PagerItemHolder, while one lazily built player is shared, added to page 0 when its play button
 * is tapped and removed as pages are destroyed. Hiding the player's controls also switches off
 * paging and the bottom chrome.
 */
package com.mivinor.pmt.business.poster.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.imagepipeline.image.ImageInfo;
import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.base.BaseSaveImageActivity;
import com.mivinor.pmt.base.SaveImageCallback;
import com.mivinor.pmt.base.SaveImgSuccessActivity;
import com.mivinor.pmt.common.fresco.zoomable.GestureTapListener;
import com.mivinor.pmt.common.fresco.zoomable.ZoomableDraweeView;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.common.widget.HackyViewPager;
import com.mivinor.pmt.common.widget.ViewPagerIndicator;
import com.mivinor.pmt.video.download.SaveVideoDialog;
import com.mivinor.pmt.video.player.MyPlayer;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings({"unused", "NullableProblems"})
public final class PosterViewPager extends RelativeLayout {
    private ViewPagerIndicator indicator;
    private TextView counter;
    // Loading text applied to each page as it is created; an empty value keeps the layout's own
    // text, and it must be set before show to reach the pages.
    private String tips = "";
    // When true, both show and hide return at once.
    private boolean keepOpen;
    // Set by enableSave; without it saveImage2 does nothing.
    private boolean saveEnabled;
    // Replaced on each show call; decides whether a successful image save opens
    // SaveImgSuccessActivity.
    private boolean saveOnSuccess = false;
    private HackyViewPager viewPager;
    private List<String> urls;
    // A non-null video with a non-empty videoFileId turns page 0 into a video page for paging,
    // saving and long presses.
    private MaterialList.Video video;
    private MyPlayer player;
    private final LinkedList<PagerItemHolder> holders = new LinkedList<PagerItemHolder>();
    private final Handler handler = new Handler();

    public PosterViewPager(Context context) {
        this(context, null);
    }

    public PosterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view itself, so the child views are found with
        // this.findViewById.
        LayoutInflater.from(context).inflate(R.layout.poster_view_pager, this, true);
    }


    public void setLoadingTips(String tips) {
        this.tips = tips;
    }

    // bindViews needs the inflated children, and the framework calls this method after inflating
    // the view from XML.
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }


    // Builds the player on first use and reuses it for the life of this view. Its long press opens
    // the video save dialog, which needs the context to be a BasePermissionActivity and video to
    // be set.
    private MyPlayer getPlayer() {
        if (player == null) {
            player = new MyPlayer(getContext());
            player.setPlayModeChangeListener(new FullscreenSyncListener(this));
            player.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SaveVideoDialog.showSaveDialog((BasePermissionActivity) PosterViewPager.this.getContext(), video.videoFileId);
                    return true;
                }
            });
            player.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return player;
    }

    private void bindViews() {
        this.findViewById(R.id.closeButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        counter = this.findViewById(R.id.counter);

        viewPager = this.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pause runs only if the player was ever created; the counter is updated only
                // for positions inside urls.
                if (PosterViewPager.this.video != null && !TextUtils.isEmpty(PosterViewPager.this.video.videoFileId)) {
                    // 第一页视频, 切页后暂停播放
                    if (PosterViewPager.this.player != null && position != 0) {
                        PosterViewPager.this.player.onPause();
                    }
                }
                if (urls != null && position < urls.size()) {
                    PosterViewPager.this.updateCounter(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        indicator = this.findViewById(R.id.indicator);

        // On page 0 of a video list the button saves the video; every other page goes through
        // saveImage2, which also needs saveEnabled.
        this.findViewById(R.id.saveImage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (urls != null && viewPager.getCurrentItem() < urls.size()) {
                    if (PosterViewPager.this.video != null && !TextUtils.isEmpty(PosterViewPager.this.video.videoFileId)) {
                        // 第一页为视频时保存视频
                        if (viewPager.getCurrentItem() == 0) {
                            SaveVideoDialog.showSaveDialog((BasePermissionActivity) PosterViewPager.this.getContext(), video.videoFileId);
                            return;
                        }
                    }
                    saveImage2(urls.get(viewPager.getCurrentItem()));
                }
            }
        });
    }

    // Returns early when already invisible or kept open. Removing the adapter lets the ViewPager
    // destroy its pages, which also detaches the shared player, and the indicator dots are cleared
    // for the next show.
    public void hide() {
        if (isHidden()) {
            return;
        }
        if (keepOpen) {
            return;
        }
        PosterViewPager.this.viewPager.setAdapter(null);
        indicator.removeAllViews();
        setVisibility(View.INVISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    // A GONE view counts as neither showing nor hidden, so hide still runs on it.
    public boolean isHidden() {
        return getVisibility() == INVISIBLE;
    }

    public void enableSave() {
        saveEnabled = true;
        this.findViewById(R.id.saveImage).setVisibility(View.VISIBLE);
    }

    public void release() {
    }

    // Saving runs only when enabled and the context is a BaseSaveImageActivity; cancel and error
    // results are ignored.
    private void saveImage2(String url) {
        if (saveEnabled && getContext() instanceof BaseSaveImageActivity) {
            ((BaseSaveImageActivity) getContext()).saveImage(url, new SaveImageCallback() {
                @Override
                public void onSuccess(String file) {
                    if (saveOnSuccess) {
                        SaveImgSuccessActivity.start(getContext());
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(String errorMessage) {

                }
            });
        }
    }

    // 更新viewpager的下标
    private void updateCounter(int position) {
        // Positions are zero-based: position 0 of five urls reads "1/5".
        counter.setText(String.valueOf(position + 1) + "/" + urls.size());
    }


    public void clearHolders() {
        holders.clear();
    }

    // Ignored while visible, while kept open, or for a null or empty list or a negative index;
    // otherwise the arguments replace the previous ones.
    public void show(List<String> urls, int index, boolean saveOnSuccess, MaterialList.Video video) {
        if (isShowing()) {
            return;
        }
        if (keepOpen) {
            return;
        }
        if (urls == null || urls.isEmpty() || index < 0 || index > urls.size()) {
            return;
        }
        this.saveOnSuccess = saveOnSuccess;
        this.urls = urls;
        this.video = video;

        updateCounter(index);
        // 每次都创建新的适配器
        viewPager.setAdapter(new PosterPagerAdapter(getContext()));
        // Jumps without animation.
        viewPager.setCurrentItem(index, false);
        // Dots appear only for more than one page.
        if (urls.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(viewPager, index, urls.size());
        } else {
            indicator.setVisibility(View.GONE);
        }
        setVisibility(VISIBLE);
    }


    // Views of one page, created per instantiateItem and stored as the root's tag so destroyItem
    // and isViewFromObject can reach it.
    private final class PagerItemHolder {

        final RelativeLayout root;
        final ZoomableDraweeView photo;
        final View loadingView;
        final View errorView;
        /**
         * Set to -1 when the page is destroyed.
         */
        int boundPosition;

        PagerItemHolder(RelativeLayout view) {
            root = view;
            root.setTag(this);
            photo = root.findViewById(R.id.bodyImageView);
            photo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            loadingView = root.findViewById(R.id.loadingView);
            errorView = root.findViewById(R.id.errorView);
            if (!StringUtil.isEmpty(PosterViewPager.this.tips)) {
                ((TextView) root.findViewById(R.id.playLoadingTv)).setText(PosterViewPager.this.tips);
            }
        }

        /**
         * An empty url skips both the image load and the long-press handler, but page 0 of a video
         * list still gets its play button.
         */
        public void bind(int position) {
            final String url = PosterViewPager.this.urls.get(position);
            if (!TextUtils.isEmpty(url)) {
                FrescoUtil.loadInto(photo, url, new FrescoUtil.ImageLoadListener() {
                    @Override
                    public void onIntermediateImageSet(String id, Object callerContext) {
                        loadingView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        // Only the loading view is hidden here; the error view is left as it is.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        loadingView.setVisibility(View.GONE);
                        TextView errorTip = errorView.findViewById(R.id.tipView);
                        errorTip.setText("图片加载失败");
                        errorView.setVisibility(View.VISIBLE);
                    }
                });

                photo.setTapListener(new GestureTapListener(photo) {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                        // On page 0 of a video list a long press offers the video, otherwise the
                        // image url; saveImage2 still checks saveEnabled.
                        if (PosterViewPager.this.video != null && !TextUtils.isEmpty(PosterViewPager.this.video.videoFileId) && position == 0) {
                            SaveVideoDialog.showSaveDialog((BasePermissionActivity) PosterViewPager.this.getContext(), video.videoFileId);
                        } else {
                            // 长按保存图片
                            saveImage2(url);
                        }
                    }
                });

            }
            if (PosterViewPager.this.video != null && !TextUtils.isEmpty(PosterViewPager.this.video.videoFileId)) {
                if (position == 0) {
                    // Centered play button over page 0; tapping it starts the shared player.
                    final ImageView playerView = new ImageView(root.getContext());
                    final RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    root.addView(playerView, params);
                    playerView.setImageResource(R.drawable.svg_no_stroke_play);
                    playerView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button is removed on the first tap, then a translucent dim layer
                            // and a spinner, placed with the same centered params, cover the page
                            // while the video loads.
                            root.removeView(playerView);

                            final View filter = new View(v.getContext());
                            filter.setBackgroundColor(Color.parseColor("#4c000000"));
                            root.addView(filter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                            final ImageView loadingView = new ImageView(v.getContext());
                            loadingView.setImageResource(R.drawable.svg_play_loading_new);
                            root.addView(loadingView, params);
                            // One full turn per second, repeated until a player event cancels it.
                            final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360);
                            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            objectAnimator.setRepeatMode(ValueAnimator.RESTART);
                            objectAnimator.setDuration(1000);
                            objectAnimator.start();


                            final MyPlayer player = getPlayer();
                            // Each tap replaces the shared player's event listener, so only the
                            // latest page's overlays react.
                            player.setPlayEventListener(new MyPlayer.PlayEventListener() {
                                @Override
                                public void onPlayEvent(int event) {
                                    if (event == 2013) {
                                        filter.setVisibility(View.GONE);
                                        photo.setVisibility(View.GONE);
                                        objectAnimator.cancel();
                                        loadingView.setVisibility(View.GONE);
                                    } else if (event < 0) {
                                        objectAnimator.cancel();
                                    }
                                }
                            });
                            // Index 0 puts the player beneath the photo and overlays. They cover
                            // it until event 2013 hides them; that event or a play error
                            // (event < 0) stops the spinner.
                            root.addView(player, 0);
                            player.playFileId(PosterViewPager.this.video.videoFileId);
                        }
                    });
                }
            }
        }
    }

    private final class PosterPagerAdapter extends PagerAdapter {

        final LayoutInflater inflater;

        PosterPagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Zero pages while urls is null.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are never reused: each call builds and binds a new holder.
            PagerItemHolder holder = new PagerItemHolder((RelativeLayout) inflater.inflate(R.layout.poster_modal_viewpager_item, container, false));
            holder.bind(position);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, used for both width and height.
            container.addView(holder.root, -1, -1);
            return holder.root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            RelativeLayout view = (RelativeLayout) object;
            PagerItemHolder holder = (PagerItemHolder) view.getTag();
            holder.boundPosition = -1;
            container.removeView(view);
            // Detaches the shared player when it sits in this page, so it can be added to page 0
            // again later.
            view.removeView(player);
        }

        @Override
        public boolean isViewFromObject(View view, Object result) {
            // Each root carries its own holder as its tag, so matching tags mean the same page.
            return view.getTag() == ((View) result).getTag();
        }
    }

    // Static and holding only a weak reference, so the player's listener does not keep the pager
    // alive; once the pager is collected the callback does nothing.
    private static final class FullscreenSyncListener implements MyPlayer.PlayModeListener {

        final WeakReference<PosterViewPager> pagerRef;

        FullscreenSyncListener(PosterViewPager pager) {
            pagerRef = new WeakReference<PosterViewPager>(pager);
        }

        @Override
        public void onControlsHiddenChanged(boolean hidden) {
            final PosterViewPager pager = pagerRef.get();
            if (pager == null) {
                return;
            }
            // While the player's controls are hidden, paging is disabled and the bottom bar and
            // indicator are hidden. They return when the controls do, the indicator only for more
            // than one page.
            pager.viewPager.setScrollable(!hidden);
            if (hidden) {
                pager.findViewById(R.id.bottomBar).setVisibility(View.GONE);
                pager.indicator.setVisibility(View.GONE);
            } else {
                pager.findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);
                pager.indicator.setVisibility(pager.urls != null && pager.urls.size() > 1 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
