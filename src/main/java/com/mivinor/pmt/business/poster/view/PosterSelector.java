/*
 * Drives a horizontal thumbnail strip from which the user picks images, with a trailing footer
 * cell, a link text field and the inherited full-screen pager. setup builds one ShortUrlRequest
 * per image, whose ready flag is its selection state, with only the first preselected, then wires
 * an adapter over that shared list. The adapter keeps selectedCount in step: taps adjust it by one
 * and report it to the listener, while bulk changes recount it. The adapter copies the listener
 * and item count when built, so setSelectionListener must come before setup, and setup before the
 * selection methods.
 */
package com.mivinor.pmt.business.poster.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.SpanBuilder;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.shorturl.model.ShortUrlRequest;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Convert2streamapi")
final class PosterSelector extends PosterPresenter {

    private ShortUrlAdapter adapter;
    private OnSelectionChangeListener selectionListener;
    private EditText linkView;
    /**
     * Number of images; the adapter copies it when constructed and adds one for the footer.
     */
    private int itemCount;
    private ArrayList<ShortUrlRequest> viewModels;
    /**
     * The same list passed to setup, handed to the pager so it pages through every image, selected
     * or not.
     */
    private List<String> urls;
    /**
     * Leading positions below this value are drawn with the lock icon.
     */
    private int requireFixed;

    PosterSelector(BaseActivity activity) {
        super(activity);
    }

    public void reset() {
        super.clearPager();
    }

    /**
     * Collects urls of ready items in list order; the result is empty when nothing is selected.
     */
    ArrayList<String> getSelectedUrls() {
        ArrayList<String> result = new ArrayList<>(10);
        for (ShortUrlRequest item : viewModels) {
            if (item.ready) {
                result.add(item.url);
            }
        }
        return result;
    }

    String getLinkText() {
        return StringUtil.nullToEmpty(linkView.getText().toString());
    }

    /**
     * Clears every flag, then recounts (giving zero) and redraws all cells; the selection listener
     * is not called.
     */
    void deselectAll() {
        for (ShortUrlRequest item : viewModels) {
            item.ready = false;
        }
        adapter.recountSelected();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a comma-terminated list of selected positions: with items 0 and 2 selected out of
     * three the result is "0,2,", and with none selected it is an empty string.
     */
    String getSelectedIndices() {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (ShortUrlRequest item : viewModels) {
            if (item.ready) {
                builder.append(index).append(",");
            }
            index++;
        }
        return builder.toString();
    }

    /**
     * Skips the work when the count already covers every item; otherwise marks all ready, recounts
     * and redraws, without calling the selection listener and without the nine-item limit of the
     * tap handler.
     */
    public void selectAll() {
        if (adapter.selectedCount >= viewModels.size()) {
            return;
        }
        for (ShortUrlRequest item : viewModels) {
            item.ready = true;
        }
        adapter.recountSelected();
        adapter.notifyDataSetChanged();
    }

    public void setup(final List<String> images, final int lockedCount, String link) {
        super.bindViews();

        BaseActivity context = activity;
        itemCount = images.size();
        viewModels = new ArrayList<>(itemCount);
        boolean first = true;
        for (String url : images) {
            ShortUrlRequest model = new ShortUrlRequest(url);
            model.ready = first;// 第一张默认选中
            viewModels.add(model);
            first = false;
        }

        requireFixed = lockedCount;
        urls = images;
        // Built only after viewModels and itemCount are set, because its constructor copies
        // itemCount and counts the ready flags, which gives one here for a non-empty list.
        adapter = new ShortUrlAdapter(context);
        adapter.setHasStableIds(true);
        // The listener is read once here, so a later setSelectionListener call does not reach this
        // adapter.
        adapter.setOnSelectionChangeListener(selectionListener);

        RecyclerView recyclerView = activity.findViewById(R.id.thumbnailRecycler);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The cast assumes the recycler sits in a RelativeLayout.
        if (itemCount == 1) {
            // 只有一张图时, 宽度改为自适应
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            params.width = RecyclerView.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(params);
        }
        linkView = activity.findViewById(R.id.linkView);
        setLinkText(link);
        // Moves focus to the strip; setLinkText has already cleared focus from the link field.
        recyclerView.requestFocus();
        activity.findViewById(R.id.thumbnailRecycler).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.shortLinkContainer).setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing before setup has found linkView. Text before the first "http" gets the first
     * color and text from it onward the second; for "ab http…" indexOf gives 3, so "ab " and
     * "http…" are colored separately. Text without "http", including null turned into an empty
     * string, is set as is.
     */
    public void setLinkText(String link) {
        if (linkView == null) {
            return;
        }
        String text = StringUtil.nullToEmpty(link);
        if (text.contains("http")) {
            SpanBuilder builder = new SpanBuilder();
            builder.append(text.substring(0, text.indexOf("http")), Color.parseColor("#2F3540"));
            builder.append(text.substring(text.indexOf("http")), Color.parseColor("#D4A95B"));
            linkView.setText(builder.build());
        } else {
            linkView.setText(text);
        }
        linkView.clearFocus();
    }

    void setSelectionListener(OnSelectionChangeListener listener) {
        selectionListener = listener;
    }

    interface OnSelectionChangeListener {

        void onSelectionChanged(int selectedCount, int totalCount);
    }

    /**
     * Lists one cell per image plus one footer at the end, drawing selection and lock state from
     * the outer viewModels list; its selectedCount is the count that the tap handler and the outer
     * bulk methods read and update.
     */
    private final class ShortUrlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_FOOTER = 0;
        private static final int TYPE_ITEM = 1;
        final LayoutInflater inflater;
        /**
         * Shadows the outer count with its value at construction time.
         */
        private int itemCount = PosterSelector.this.itemCount;
        private OnSelectionChangeListener listener;
        int selectedCount = 0;

        ShortUrlAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            recountSelected();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position from itemCount on is the footer; with three images, positions 0 to 2
            // are images and 3 is the footer.
            return position >= itemCount ? TYPE_FOOTER : TYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new FooterViewHolder(inflater.inflate(R.layout.poster_thumbnail_footer, parent, false));
            } else {
                return new ImageViewHolder(inflater.inflate(R.layout.poster_thumbnail_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).bind(position);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // A negative position makes the select-icon handler ignore taps on a holder that has
            // left the list.
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).position = -1;
            }
            super.onViewRecycled(holder);
        }

        void recountSelected() {
            selectedCount = 0;
            for (ShortUrlRequest viewModel : viewModels) {
                if (viewModel.ready) {
                    selectedCount++;
                }
            }
        }

        public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
            this.listener = listener;
        }


        // +1 for footer
        @Override
        public int getItemCount() {
            return itemCount + 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, matching the stable-id setting made in setup.
            return position;
        }

        final class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(View view) {
                super(view);
            }
        }

        final class ImageViewHolder extends RecyclerView.ViewHolder {

            final SimpleDraweeView thumbnail;
            final ImageView selectIcon;
            final View loadingView;
            final View errorView;
            ImageView lockIcon;
            int position = -1;

            public ImageViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.bodyImageView);
                thumbnail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                selectIcon = view.findViewById(R.id.selectIconView);
                loadingView = view.findViewById(R.id.loadingView);
                errorView = view.findViewById(R.id.errorView);
                lockIcon = view.findViewById(R.id.lockIcon);
                // Outline clipping uses ViewOutlineProvider, which exists from API level 21, so
                // older devices get square corners.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    roundCorners(view);
                }
                // Toggles this cell's selection; taps are dropped when ClickGuard reports a fast
                // click or when the holder is unbound.
                view.findViewById(R.id.selectIconView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        if (position < 0) {
                            return;
                        }
                        ShortUrlRequest viewModel = viewModels.get(position);
                        if (!viewModel.ready && selectedCount == 1) {
                            // 已选一张图时再选第二张, 首次显示提示
                            Context context = v.getContext();
                            // The "not_showed" flag in the private "poster" preferences defaults
                            // to true and is written false after the first display, so the tip
                            // appears once until app data is cleared.
                            SharedPreferences tip = context.getSharedPreferences("poster", Context.MODE_PRIVATE);
                            if (tip.getBoolean("not_showed", true)) {
                                View message = activity.findViewById(R.id.selectMoreTip);
                                message.setVisibility(View.VISIBLE);
                                message.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        v.setVisibility(View.GONE);
                                    }
                                });
                                tip.edit().putBoolean("not_showed", false).apply();
                            }
                        }
                        // Only adding is capped: with nine selected an unselected item is refused,
                        // but a selected one can still be cleared.
                        if (!viewModel.ready && selectedCount >= 9) {
                            // 如果已经选择了 9 张图片了
                            activity.showMessage("已勾选9张图片");
                            return;
                        }
                        // Flips the flag and adjusts the count by one instead of recounting; with
                        // 2 selected, selecting a third gives 3 and clearing one gives 1.
                        viewModel.ready = !viewModel.ready;
                        selectedCount = viewModel.ready ? selectedCount + 1 : selectedCount - 1;
                        selectedCount = selectedCount;
                        // Only this cell's icon changes, so no adapter notify is needed.
                        selectIcon.setImageResource(viewModel.ready ? R.drawable.ic_round_chosen : R.drawable.ic_round_unchoose);
                        if (listener != null) {
                            // The total passed is the image count, without the footer.
                            listener.onSelectionChanged(selectedCount, itemCount);
                        }
                    }
                });
            }


            @SuppressWarnings("ConstantConditions")
            public void bind(final int bodyImagePosition) {
                // Recorded for the select-icon handler; reset to -1 when the holder is recycled.
                position = bodyImagePosition;
                ShortUrlRequest model = viewModels.get(bodyImagePosition);

                float travelAlpha = 1;
                // Positions below requireFixed show the lock icon and pass 0 instead of 1. That
                // value is applied only when both the hierarchy and its getRoundingParams() result are non-null.
                if (bodyImagePosition < requireFixed) {
                    lockIcon.setVisibility(View.VISIBLE);
                    travelAlpha = 0;
                } else {
                    lockIcon.setVisibility(View.GONE);
                }
                if (thumbnail.getHierarchy() != null && thumbnail.getHierarchy().getRoundingParams() != null) {
                    thumbnail.getHierarchy().getRoundingParams().setBorderWidth(travelAlpha);
                }

                selectIcon.setImageResource(model.ready ? R.drawable.ic_round_chosen : R.drawable.ic_round_unchoose);
                // Drops any click listener left from a previous binding, so the cell cannot open
                // the pager until its new image has finished loading.
                itemView.setOnClickListener(null);
                FrescoUtil.loadInto(thumbnail, model.url, new FrescoUtil.ImageLoadListener() {
                    @Override
                    public void onIntermediateImageSet(String id, Object callerContext) {
                        loadingView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        // 显示缩略图开放点击事件
                        loadingView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        // Opens the pager at this cell's position after 110 ms on the presenter's
                        // handler; showPager ignores the call if the pager is already visible.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickGuard.isFastClick()) {
                                    return;
                                }
                                // 点击后, 稍微延迟下再显示海报
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPager(urls, bodyImagePosition);
                                    }
                                }, 110);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // Only the loading view is hidden and the error tip shown; the item click
                        // listener stays cleared, so a failed thumbnail does not open the pager.
                        loadingView.setVisibility(View.GONE);
                        TextView errorTip = errorView.findViewById(R.id.tipView);
                        errorTip.setText("图片加载失败");
                        errorView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
}
