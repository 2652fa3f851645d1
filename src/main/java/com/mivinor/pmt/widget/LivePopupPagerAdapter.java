/*
 * Builds the pages of a pager-based popup that advertises live broadcasts, one page per
 * HomeLivePlayConfigItem. The constructor sizes pages from the screen width. setItems and
 * setBitmaps fill parallel lists indexed by position, and instantiateItem binds a page from both,
 * reusing views that destroyItem put into a recycle pool. A poster click requests the selected
 * location, launches a mini program path carrying the city code, and closes the popup through the
 * PopupCloseListener.
 */
package com.mivinor.pmt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sollavex.net.entity.HomeLivePlayConfigItem;
import com.sollavex.net.entity.location.SelectLocationResult;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.CityInfoOperation;
import com.mivinor.pmt.common.PreferenceStore;
import com.sollavex.utils.DisplayUtil;
import com.mivinor.pmt.wxapi.WxMiniProgramLauncher;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LivePopupPagerAdapter extends PagerAdapter {

    private PopupCloseListener listener;

    /**
     * Poster proportions: page height is page width * 735 / 542.
     */
    public static int getPosterWidth() {
        return 542;
    }

    public static int getPosterHeight() {
        return 735;
    }

    /**
     * Always equal to cardWidth; the cover is laid out imageWidth wide and cardWidth tall, so it
     * is square.
     */
    private int imageWidth;
    private int itemWidth;
    private int cardWidth;
    private int itemHeight;
    private Context context;

    /**
     * Views removed by destroyItem, reused first-in first-out by instantiateItem. The list is
     * created lazily there, and destroyItem only runs for pages the pager has already
     * instantiated, so it is set by then.
     */
    private List<View> recycledViews;

    public LivePopupPagerAdapter(Context context, PopupCloseListener listener) {
        this.context = context;
        this.listener = listener;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // Example: a 1080 px screen at 3x density gives an item width of 1080 - 300 = 780 and a
        // height of 780 * 735 / 542 = 1057 after integer division; the card width is 780 - 36 =
        // 744.
        itemWidth = screenWidth - DisplayUtil.dpToPx(context, 100);
        itemHeight = itemWidth * getPosterHeight() / getPosterWidth();
        cardWidth = itemWidth - DisplayUtil.dpToPx(context, 12);
        imageWidth = cardWidth;
    }

    /**
     * Replaces the items, and null clears them. It does not notify the pager, so callers follow it
     * with notifyDataSetChanged.
     */
    public LivePopupPagerAdapter setItems(List<HomeLivePlayConfigItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        return this;
    }

    public int itemCount() {
        return items.size();
    }

    /**
     * Replaces the bitmaps, which are matched to items by index; the two lists may differ in
     * length, and null entries are allowed.
     */
    public LivePopupPagerAdapter setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps.clear();
        if (bitmaps != null) {
            this.bitmaps.addAll(bitmaps);
        }
        return this;
    }

    private static class ViewHolder {
        private ImageView poster;
        private SimpleDraweeView cover;
        private TextView noticeView;
        private View statusLayout;

        ViewHolder(View view) {
            poster = view.findViewById(R.id.poster);
            cover = view.findViewById(R.id.cover);
            noticeView = view.findViewById(R.id.notice);
            statusLayout = view.findViewById(R.id.status_layout);
        }
    }

    /**
     * Setters copy the caller's entries into these lists, so later changes to the caller's lists
     * do not show up here.
     */
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private final List<HomeLivePlayConfigItem> items = new ArrayList<HomeLivePlayConfigItem>();

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return itemCount();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        if (recycledViews == null) {
            recycledViews = new ArrayList<View>();
        }
        View itemView;
        ViewHolder holder;
        // New pages get explicit sizes: the poster fills the page, and the cover sits 6 dp below
        // the top, centered.
        if (recycledViews.isEmpty()) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_live_popup, container, false);
            holder = new ViewHolder(itemView);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            holder.poster.setLayoutParams(layout);

            layout = new RelativeLayout.LayoutParams(imageWidth, cardWidth);
            layout.topMargin = DisplayUtil.dpToPx(context, 6);
            layout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            holder.cover.setLayoutParams(layout);

            itemView.setTag(holder);
        } else {
            itemView = recycledViews.remove(0);
            // A recycled view without a holder tag gets one built now.
            if (itemView.getTag() != null && itemView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) itemView.getTag();
            } else {
                holder = new ViewHolder(itemView);
                itemView.setTag(holder);
            }
        }

        // Positions past the item list are added to the pager without being bound.
        if (position < items.size()) {
            ImageView posterView = holder.poster;
            // Cleared first, so a recycled page never shows the previous page's poster when this
            // position has no bitmap.
            posterView.setImageDrawable(null);
            if (position < bitmaps.size()) {
                Bitmap bitmap = bitmaps.get(position);
                if (bitmap != null) {
                    posterView.setImageBitmap(bitmap);
                }
            }
            final HomeLivePlayConfigItem item = items.get(position);
            String CACHE_IMAGE_URL = item.getPreviewPic();
            // The cover loads from the item's preview URL through Fresco, with animated images
            // playing automatically.
            AbstractDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(CACHE_IMAGE_URL);
            builder.setAutoPlayAnimations(true);
            com.facebook.drawee.controller.AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) builder).build();
            holder.cover.setVisibility(View.VISIBLE);
            holder.cover.setController(controller);

            holder.noticeView.setVisibility(View.VISIBLE);
            holder.noticeView.setText(item.getPreviewNotice());

            holder.statusLayout.setVisibility(View.VISIBLE);
            SimpleDraweeView statusGifView = holder.statusLayout.findViewById(R.id.status_gif_view);
            TextView statusTextView = holder.statusLayout.findViewById(R.id.status_textview);
            // Only statuses 1 and 2 set the badge: 1 shows the formatted start time, and 2 shows a
            // live label.
            int status = item.getStatus();
            if (status == 1) {
                String url = "https://cdn.example/group1/M00/23/CD/Cg2oOWajjPeAS4d4AAAkfKO38jo614.png";
                AbstractDraweeControllerBuilder builder2 = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(url);
                builder2.setAutoPlayAnimations(true);
                statusGifView.setController(((PipelineDraweeControllerBuilder) builder2).build());
                // getStartTime is in seconds; multiplying by 1000 gives the milliseconds
                // formatDate expects.
                statusTextView.setText("直播预告：" + formatDate(item.getStartTime() * 1000L));
            } else if (status == 2) {
                Uri uri1 = Uri.parse("https://cdn.example/group1/M01/1C/25/ooYBAGatz3-AdcVIAAASvtQM2Sk027.gif");
                AbstractDraweeControllerBuilder builder2 = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(uri1);
                builder2.setAutoPlayAnimations(true);
                statusGifView.setController(((PipelineDraweeControllerBuilder) builder2).build());
                statusTextView.setText("火热直播中");
            }
            // Captured as final, so the click handler uses this item's id as it was at bind time.
            final String liveId = item.getLiveId();
            posterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMiniProgram(liveId);
                    // Closes at once; the launch itself waits for the location callback.
                    listener.onClose();
                }
            });
        }
        ((ViewPager) container).addView(itemView, 0);
        return itemView;
    }

    /**
     * Formats epoch milliseconds with a month, day, weekday and 24-hour time pattern in the
     * Chinese locale and the default time zone. A new formatter is made per call, so no formatter
     * state is shared between calls.
     */
    public static String formatDate(long start) {
        String dateFormat = "M月d日 E HH:mm";

        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.CHINA);

        Date startDate = new Date(start);
        String now = df.format(startDate);
        return now;
    }

    /**
     * Path = stored MiniLivePathConfig preference + "&cityCode=" + the selected city code, so the
     * stored value must already carry a query string. It runs only if and when the location
     * callback fires, and it uses the application context, which outlives the popup.
     */
    private void openMiniProgram(String liveId) {
        CityInfoOperation.getInstance().requestSelectLocation(new CityInfoOperation.LocationCallback() {
            @Override
            public void onLocated(SelectLocationResult result) {
                String cityCode = result.getCityCode();
                Context appContext = AppContext.getAppContext();
                String path = PreferenceStore.getString(appContext, "MiniLivePathConfig") + "&cityCode=" + cityCode;
                WxMiniProgramLauncher.launchMiniProgram(appContext, "YOUR_MINI_PROGRAM_ID", path);
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        // Parks the view for reuse before removing it; the pool has no size limit.
        recycledViews.add((View) object);
        container.removeView((View) object);
    }
}
