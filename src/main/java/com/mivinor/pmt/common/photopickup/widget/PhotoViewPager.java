/*
 * Full-screen pager that shows a list of image URLs as zoomable Fresco views, with an optional
 * video whose play button sits on the first page. showImages sets the title and video URL,
 * installs a new PhotoAdapter and makes the pager visible. removeImage and removeImageByUrl drop a
 * page and rebuild the adapter, and hide the pager once no page is left. A single MyPlayer is
 * created on the first play tap. It is paused when a page other than the first is selected or when
 * the pager hides, and its controls switch paging on and off. Show, hide, scroll, selection and
 * tap events go to an optional PhotoViewCallback.
 */
package com.mivinor.pmt.common.photopickup.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sollavex.utils.StringUtil;
import com.sollavex.utils.TaskQueue;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.fresco.zoomable.GestureTapListener;
import com.mivinor.pmt.common.fresco.zoomable.ZoomableDraweeView;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.common.widget.HackyViewPager;
import com.mivinor.pmt.video.player.MyPlayer;

import java.util.ArrayList;

public class PhotoViewPager extends HackyViewPager {
    private PhotoViewCallback callback;
    private PhotoAdapter adapter;


    public PhotoViewPager(Context context) {
        this(context, null);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new TaskQueue();
    }

    /**
     * Returns null when there is no adapter, no images, or the position is out of range.
     */
    public String getImageUrl(int position) {
        if (adapter == null) return null;
        ArrayList<String> images = adapter.images;
        if (images == null || images.isEmpty() || position < 0 || position >= adapter.images.size()) {
            return null;
        }
        return adapter.images.get(position);
    }

    /**
     * Returns the new current position, or -1 when nothing was removed or no page is left.
     * Removing position 3 of 5 leaves 4 pages and moves to position 2; removing position 0 stays
     * at 0.
     */
    public int removeImage(int position) {
        if (adapter == null) return -1;
        if (position < 0 || position >= adapter.getCount()) {
            return -1;
        }
        // Only page 0 can carry the video, so removing it clears videoUrl and the rebuilt page 0
        // has no play button.
        if (position == 0 && !TextUtils.isEmpty(videoUrl)) {
            // 视频地址只有一个，也只会出现在第一个位置
            videoUrl = null;
        }
        ArrayList<String> images = adapter.images;
        // This is the same list object passed to showImages, so the caller's list loses the entry
        // too.
        images.remove(position);
        adapter.notifyDataSetChanged();
        if (adapter.getCount() <= 0) {
            // 没图片了
            hide();
            return -1;
        }

        // A new adapter makes every page instantiate again from the updated list. PagerAdapter's
        // default getItemPosition keeps existing pages, so notifyDataSetChanged alone would leave
        // stale views.
        adapter = new PhotoAdapter();
        adapter.setImages(images);
        setAdapter(adapter);
        int newPos = position > 0 ? position - 1 : 0;
        setCurrentItem(newPos, false);
        // After setAdapter the pager already sits on 0, so moving to 0 may raise no selection
        // event; the callback is notified directly instead.
        if (newPos == 0 && callback != null) {
            callback.onPageSelected(newPos);
        }
        return newPos;
    }

    /**
     * Hiding pauses the player and leaves the adapter and images in place, so isShowing turns
     * false but the pages remain.
     */
    public void hide() {
        if (player != null) {
            player.onPause();
        }
        setVisibility(INVISIBLE);
        if (callback != null) {
            callback.onHide();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public String getCurImgPro() {
        return getImageUrl(getCurrentItem());
    }

    /**
     * -1 means no adapter has been set yet, which is different from an adapter with 0 pages.
     */
    public int getPageSize() {
        if (adapter == null) return -1;
        return adapter.getCount();
    }

    /**
     * Registered only from onFinishInflate, so a pager built in code rather than inflated from XML
     * gets no page listener.
     */
    private final void initPageListener() {
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (callback != null) {
                    callback.onScroll(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The video lives only on page 0, so selecting any other page pauses playback.
                if (position != 0 && player != null) {
                    player.onPause();
                }
                if (callback != null) {
                    callback.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public int removeImageByUrl(String removedUrl) {
        if (adapter == null) return -1;
        ArrayList<String> images = adapter.images;
        if (images == null || images.isEmpty()) {
            return -1;
        }
        // indexOf gives -1 for a URL that is not in the list, and removeImage returns -1 for that.
        return removeImage(images.indexOf(removedUrl));
    }

    /**
     * Ignores a null or empty list and an index outside the list. onShow is called before the
     * pager becomes visible and gets its adapter.
     */
    public void showImages(String title, ArrayList<String> images, int index, String videoUrl) {
        if (images == null || images.isEmpty() || index < 0 || index >= images.size()) return;

        // videoUrl must be set before the adapter is attached, because instantiateItem reads it
        // while building page 0.
        this.videoUrl = videoUrl;
        this.title = title;
        adapter = new PhotoAdapter();

        adapter.setImages(images);
        if (callback != null) {
            callback.onShow(title, images.size(), index);
        }
        setVisibility(VISIBLE);
        setAdapter(adapter);

        setCurrentItem(index, false);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        initPageListener();
    }

    public String getTitle() {
        return title;
    }

    private String title;

    /**
     * Created on the first play tap and then reused, including after the adapter is rebuilt.
     */
    private MyPlayer player;
    private String videoUrl;

    /**
     * isViewFromObject matches a view only to the page object instantiateItem returned for it.
     */
    private final class PhotoAdapter extends PagerAdapter {

        /**
         * Shares the list object given to setImages; PhotoViewPager removes entries from it
         * directly.
         */
        ArrayList<String> images;

        public void setImages(ArrayList<String> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //此处开启底图的显示

            final ZoomableDraweeView result = new ZoomableDraweeView(container.getContext());
            // A null entry becomes "", which loadInto passes through unchanged.
            final String url = StringUtil.nullToEmpty(images.get(position));
            FrescoUtil.loadInto(result, url, null);
            result.setTapListener(new GestureTapListener(result) {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    if (callback != null) {
                        callback.onSingleTap();
                    }
                    return super.onSingleTapConfirmed(event);
                }
            });
            // A video page wraps the cover image in a RelativeLayout with a centered play icon,
            // and returns that layout so isViewFromObject and destroyItem see the wrapper.
            if (position == 0 && !TextUtils.isEmpty(videoUrl)) {
                final RelativeLayout container2 = new RelativeLayout(container.getContext());
                container.addView(container2, -1, -1);
                container2.addView(result, -1, -1);
                final ImageView play = new ImageView(container.getContext());
                play.setImageResource(R.drawable.icon_play);
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                container2.addView(play, params);
                play.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player == null) {
                            player = new MyPlayer(v.getContext());
                            player.setPlayModeChangeListener(new MyPlayer.PlayModeListener() {
                                @Override
                                public void onControlsHiddenChanged(boolean hidden) {
                                    // While the player's controls are hidden, swiping between
                                    // pages is turned off; it is turned back on when they show.
                                    setScrollable(!hidden);
                                }
                            });
                        }
                        // The play icon is replaced by a mask over the cover and a spinning
                        // loading icon, which stay until the player reports its event.
                        container2.removeView(v);
                        final View imgMask = new View(getContext());
                        imgMask.setBackgroundColor(Color.parseColor("#4c000000"));
                        container2.addView(imgMask, -1, -1);
                        final ImageView loadingPro = new ImageView(v.getContext());
                        loadingPro.setImageResource(R.drawable.loading_transparent);
                        container2.addView(loadingPro, params);
                        final ObjectAnimator animator = ObjectAnimator.ofFloat(loadingPro,
                                "rotation", 0f, 360f);
                        animator.setRepeatCount(ObjectAnimator.INFINITE);
                        animator.setRepeatMode(ObjectAnimator.RESTART);
                        // One full turn every 1000 ms, repeating until the animator is cancelled.
                        animator.setDuration(1000);
                        animator.start();

                        player.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                        // Adding at index 0 puts the player beneath the cover, mask and spinner,
                        // so it stays hidden until they are set to GONE.
                        container2.addView(player, 0);
                        player.playUrl(videoUrl);
                        player.setPlayEventListener(new MyPlayer.PlayEventListener() {
                            @Override
                            public void onPlayEvent(int event) {
                                // 收到该播放事件后隐藏遮罩、封面图和加载图标
                                if (event == 2013) {
                                    imgMask.setVisibility(GONE);
                                    result.setVisibility(GONE);
                                    animator.cancel();
                                    loadingPro.setVisibility(GONE);
                                } else if (event < 0) {
                                    animator.cancel();
                                }
                            }
                        });
                    }
                });
                return container2;
            }
            container.addView(result, -1, -1);
            return result;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is recognised by the type instantiateItem returned. Clearing the controller
            // detaches the image request from the discarded view.
            if (object instanceof ZoomableDraweeView) {
                final ZoomableDraweeView result = (ZoomableDraweeView) object;
                container.removeView(result);
                result.setController(null);
            } else {
                final RelativeLayout result = (RelativeLayout) object;
                // Removing the wrapper's children also detaches the shared player view, while the
                // player field keeps it for the next play tap.
                result.removeAllViews();
                container.removeView(result);
            }
        }

        /**
         * A view matches only the page object that instantiateItem returned for it.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public interface PhotoViewCallback {
        void onHide();

        void onShow(String title, int count, int index);

        void onScroll(int i);

        void onPageSelected(int i);

        void onSingleTap();

    }

    /**
     * The callback may be null or replaced at any time; every use checks it for null first.
     */
    public void setCallback(PhotoViewCallback callback) {
        this.callback = callback;
    }
}
