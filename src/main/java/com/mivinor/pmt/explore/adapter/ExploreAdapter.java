/*
 * Renders material posts as list rows for three screens chosen by mode, each row showing the
 * author, audit status, text, an image or video preview, an optional linked product, and like and
 * share buttons. getView reuses rows through ViewHolder, then hands the images to bindImages and
 * the product block to bindProduct. Like and share clicks go to a MaterialSharePresenter and are
 * logged with event ids that depend on mode. The presenter answers through the MaterialListView
 * methods, which this adapter passes on to ExploreCallback. Callers hand over data with
 * setMaterials and then call refresh, since setting the list alone does not redraw.
 */
package com.mivinor.pmt.explore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.sollavex.net.entity.discover.MaterialList;
import com.sollavex.net.entity.discover.MaterialList.Image;
import com.sollavex.net.entity.discover.MaterialList.Material;
import com.sollavex.net.entity.discover.MaterialList.Video;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.analytics.EventParams;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.base.BaseSaveImageActivity;
import com.mivinor.pmt.base.SaveImageCallback;
import com.mivinor.pmt.business.login.view.LoginActivity_v2;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.common.router.RouterPageStore;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import com.mivinor.pmt.widget.ExpandableTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 素材列表的adapter
 */
public class ExploreAdapter extends BaseAdapter implements MaterialListView {

    /**
     * Host screen that shows loading, messages, share posters and the image viewer; every
     * MaterialListView call this adapter receives is passed on to it.
     */
    private ExploreCallback callback;
    /**
     * Built in the constructor with this adapter as its view, so like and share results come back
     * through toShare, refresh, hideLoadingView and showMessage2.
     */
    private MaterialActionListener actionHandler;
    /**
     * Null until setMaterials is called; getCount reports 0 in that case, so getView is never
     * asked for a row.
     */
    private List<MaterialList.Material> materials;
    /**
     * Any value other than 0 or 1 uses the promotion-data event ids; only 0, 1 and 2 get a
     * fromPage value when a product web page is opened.
     */
    private int mode; // 0 广场列表, 1 个人素材, 2 推广数据列表

    /**
     * The callback is used at once, so it must not be null.
     */
    public ExploreAdapter(ExploreCallback callback, Context context, int mode) {
        this.callback = callback;
        callback.getForwardNewsCallback();

        // The presenter keeps this adapter as its view, which is how its results reach the host
        // through the forwarding methods.
        actionHandler = new MaterialSharePresenter(this, context);

        this.mode = mode;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so a fresh adapter draws no rows.
        return materials == null ? 0 : materials.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read their material straight from the list by position, not through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow row order and do not stay with a material when the
        // list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Recycled rows keep the visibility, text and listeners of the material shown before,
        // which is why every section below sets both the shown and the hidden state.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_explore_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads by position; this stays in range only while the list passed to setMaterials is not
        // shrunk before refresh is called.
        final Material material = materials.get(position);

        holder.avatar.setImageURI(material.getUserPic());
        holder.userName.setText(material.getUserName());
        holder.createTime.setText(material.getCreateTime());

        // 审核状态 状态标注
        if (mode == 1) {

            // Stays null for any status outside 0–4, and the label is then hidden.
            String statusLabelText = null;
            // CHECKSTATUS {0:发布中,1:发布失败,2:待审核,3:审核通过,4:审核拒绝}
            switch (material.getAuditStatus()) {
                case 0:
                    statusLabelText = "发布中";
                    break;
                case 1:
                    statusLabelText = "发布失败";
                    break;
                case 2:
                    statusLabelText = "待审核";
                    break;
                case 3:
                    statusLabelText = "审核通过";
                    break;
                case 4:
                    statusLabelText = "审核不通过";
                    break;
            }

            // The hide branch matters for recycled rows that showed a label for an earlier
            // material.
            if (statusLabelText != null) {
                holder.statusLabel.setVisibility(View.VISIBLE);
                holder.statusLabel.setText(statusLabelText);
            } else {
                holder.statusLabel.setVisibility(View.GONE);
            }

        } else {
            holder.statusLabel.setVisibility(View.GONE);
        }


        // 审核建议处理
        if (mode == 1 && material.getAuditStatus() == 4 && !TextUtils.isEmpty(material.getSuggest())) {
            holder.suggestionText.setVisibility(View.VISIBLE);
            holder.suggestionText.setText(material.getSuggest());
        } else {
            holder.suggestionText.setVisibility(View.GONE);
        }


        // 处理内容
        if (TextUtils.isEmpty(material.getContent())) {
            // Clearing the text and hiding both views stops a recycled row from showing the
            // previous post's content or expand button.
            holder.contentText.setText("");
            holder.contentText.setVisibility(View.GONE);
            holder.expandButton.setVisibility(View.GONE);
        } else {

            // The expand button is not shown here; the overflow listener set up in ViewHolder
            // shows it once the text goes past three lines.
            holder.contentText.setText(material.getContent());
            holder.contentText.setVisibility(View.VISIBLE);

        }


        // 处理图片
        bindImages(holder, material.getImageThumbList(), material.getImageList(), material.video);

        // 处理产品
        bindProduct(holder, material);

        // 点赞
        boolean isLiked = UserSession.getInstance().isLoggedIn() && material.getIsGiveLike() == 1;

        // For example, 12 likes show "赞12", while 0 shows just "赞".
        String likeText = material.getLike() > 0 ? "赞" + material.getLike() : "赞";
        holder.likeCount.setText(likeText);
        holder.likeCount.setSelected(isLiked);

        // Rebound on every bind so the handler acts on this row's material and not on one left
        // from a recycled view.
        holder.likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int eventId = 0;
                String eventParam = "";

                // Logged-in users like through the presenter with a loading view shown; everyone
                // else is sent to login, yet the event is logged in both cases.
                if (UserSession.getInstance().isLoggedIn()) {
                    actionHandler.like(material);
                    callback.showLoadingView();
                } else {
                    LoginActivity_v2.start(v.getContext());
                }

                if (mode == 0) {
                    // 广场点赞
                    eventId = 15003;
                    eventParam = "click_explore_like";
                } else if (mode == 1) {
                    // 完全已发布点赞
                    eventId = 15013;
                    eventParam = "click_myexplore_like";
                } else {
                    // 完全数据点赞
                    eventId = 15010;
                    eventParam = "click_data_like";
                }

                EventParams params = new EventParams();
                params.put("tagid", material.getCate());
                params.put("momentid", material.getMaterialId());
                // Product fields are logged only for material linked to goods: type 3 logs typeid
                // 1 with the hotel-scenic id, and any other type logs typeid 2 with the goods id.
                if (material.getIsRelatedGoods() == 1) {
                    //  {type：1文章或者视频,2商品3景区}
                    int typeId = material.getType() == 3 ? 1 : 2;
                    params.put("typeid", typeId);
                    params.put("item_id", material.getType() == 3 ? material.getHotelScenicId() : material.getGoodId());
                }

                EventHelper.onEvent(
                        v.getContext(),
                        eventId,
                        eventParam,
                        params
                );

            }
        });


        holder.shareExploreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int eventId = 0;
                String eventParam = "";

                // Promoters share the material through the presenter; other logged-in users can
                // only save its images, and logged-out users go to login.
                if (UserSession.getInstance().isLoggedIn()) {

                    if (UserSession.getInstance().isPromoter()) {
                        // 分享素材
                        actionHandler.shareMaterial(material, v.getContext());
                    } else {
                        // 不成为官方分销商只能保存图片
                        ArrayList<String> imgList = material.getImageList();

                        // Saving needs full-size images, so an empty or null list shows a message
                        // instead.
                        if (imgList == null || imgList.isEmpty()) {
                            ((BaseActivity) v.getContext()).showMessage("图片列表为空！");
                        } else {
                            ((BaseSaveImageActivity) v.getContext()).saveImages(imgList, new SaveImageCallback() {
                                @Override
                                public void onSuccess(String path) {

                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onError(String msg) {
                                    ((BaseActivity) v.getContext()).showMessage(msg);
                                }
                            });


                        }
                    }


                } else {
                    LoginActivity_v2.start(v.getContext());
                }

                // The event is logged whether or not the user was logged in.
                if (mode == 0) {
                    // 广场分享
                    eventId = 15005;
                    eventParam = "click_explore_shareexplore";

                } else if (mode == 1) {
                    // 完全已发布分享
                    eventId = 15015;
                    eventParam = "click_myexplore_shareexplore";
                } else {
                    // 推广数据分享
                    eventId = 15012;
                    eventParam = "click_data_shareexplore";
                }

                EventParams params = new EventParams();
                params.put("tagid", material.getCate());
                params.put("momentid", material.getMaterialId());
                if (material.getIsRelatedGoods() == 1) {
                    //  {type：1文章或者视频,2商品3景区}
                    int typeId = material.getType() == 3 ? 1 : 2;
                    params.put("typeid", typeId);
                    params.put("item_id", material.getType() == 3 ? material.getHotelScenicId() : material.getGoodId());
                }

                EventHelper.onEvent(
                        v.getContext(),
                        eventId,
                        eventParam,
                        params
                );

            }
        });

        // 去除最后一条的Divider
        holder.dividerLine.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public void toShare(ShowPoster poster) {
        // Called by the presenter when a share poster is ready.
        callback.toShare(poster);
    }

    @Override
    public void hideLoadingView() {
        // Pairs with the showLoadingView calls made before like and shareProduct.
        callback.hideLoadingView();
    }

    @Override
    public void showMessage2(String msg) {
        callback.showMessage(msg);
    }

    /**
     * Keeps the given list itself and does not redraw; call refresh afterwards.
     */
    public void setMaterials(List<Material> materials) {
        this.materials = materials;
    }

    @Override
    public void refresh() {
        // Redraws every visible row from the current list.
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated layout and stores them as the view's tag, so
     * recycled rows skip findViewById.
     */
    private static class ViewHolder {
        SimpleDraweeView avatar;
        TextView userName;
        TextView createTime;
        ExpandableTextView contentText;
        TextView expandButton;

        TextView statusLabel;
        TextView suggestionText;

        View videoBadge;
        View videoBadgeMulti;

        View headerBar;
        View imageContainer;
        SimpleDraweeView singleImage;
        SimpleDraweeView gridImage1;
        SimpleDraweeView gridImage2;
        SimpleDraweeView gridImage3;
        SimpleDraweeView gridImage4;
        SimpleDraweeView gridImage5;
        SimpleDraweeView gridImage6;
        SimpleDraweeView gridImage7;
        SimpleDraweeView gridImage8;
        SimpleDraweeView gridImage9;
        /**
         * Holds the nine grid views in order 1–9, so index i here matches image index i in
         * bindImages.
         */
        List<SimpleDraweeView> gridImages = new ArrayList<>();

        View productContainer;
        SimpleDraweeView productImage;
        TextView productName;
        TextView salesText;
        TextView priceText;
        TextView commissionPrefix;
        TextView commissionLabel;
        TextView commissionInteger;
        TextView commissionDecimal;
        TextView specTag;

        TextView likeCount;
        View shareProductButton;
        View shareExploreButton;

        View productOverlay;
        View dividerLine;

        public ViewHolder(View view) {
            avatar = view.findViewById(R.id.explore_avatar);

            headerBar = view.findViewById(R.id.explore_header_bar);

            userName = view.findViewById(R.id.explore_user_name);
            createTime = view.findViewById(R.id.explore_create_time);

            statusLabel = view.findViewById(R.id.explore_status_label);
            suggestionText = view.findViewById(R.id.explore_suggestion_text);

            contentText = view.findViewById(R.id.explore_content_textview);
            // Text past three lines is folded until the user expands it.
            contentText.setMaxLineCount(3);
            // Both callbacks read expandButton when they fire, so the button appears only when the
            // text overflows and its label follows the folded or expanded state.
            contentText.setListener(new ExpandableTextView.OnExpandListener() {
                @Override
                public void onOverflowChanged(boolean overflow) {
                    expandButton.setVisibility(overflow ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onExpandChanged(boolean isExpanded) {
                    expandButton.setText(isExpanded ? R.string.fold_text : R.string.expand_text);
                }
            });

            expandButton = view.findViewById(R.id.explore_expand_button);
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling fires onExpandChanged, which switches the button between its expand
                    // and fold text.
                    contentText.toggle();
                }
            });

            imageContainer = view.findViewById(R.id.explore_image_container);
            singleImage = view.findViewById(R.id.explore_single_image);
            gridImage1 = view.findViewById(R.id.explore_grid_image_1);
            gridImage2 = view.findViewById(R.id.explore_grid_image_2);
            gridImage3 = view.findViewById(R.id.explore_grid_image_3);
            gridImage4 = view.findViewById(R.id.explore_grid_image_4);
            gridImage5 = view.findViewById(R.id.explore_grid_image_5);
            gridImage6 = view.findViewById(R.id.explore_grid_image_6);
            gridImage7 = view.findViewById(R.id.explore_grid_image_7);
            gridImage8 = view.findViewById(R.id.explore_grid_image_8);
            gridImage9 = view.findViewById(R.id.explore_grid_image_9);
            gridImages.add(gridImage1);
            gridImages.add(gridImage2);
            gridImages.add(gridImage3);
            gridImages.add(gridImage4);
            gridImages.add(gridImage5);
            gridImages.add(gridImage6);
            gridImages.add(gridImage7);
            gridImages.add(gridImage8);
            gridImages.add(gridImage9);

            productContainer = view.findViewById(R.id.explore_product_container);
            productImage = view.findViewById(R.id.explore_product_image);
            productName = view.findViewById(R.id.explore_product_name);
            String bebasNeueFamilyName = "BebasNeueBold";
            // The same font is applied to all the number fields below: sales, price and
            // commission.
            Typeface typeface = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/" + bebasNeueFamilyName + ".ttf");
            salesText = view.findViewById(R.id.explore_sales_text);
            priceText = view.findViewById(R.id.explore_price_text);
            commissionPrefix = view.findViewById(R.id.explore_commission_text2);
            commissionLabel = view.findViewById(R.id.explore_commission_label);
            commissionInteger = view.findViewById(R.id.explore_commission_decimal);
            commissionDecimal = view.findViewById(R.id.explore_commission_text);
            salesText.setTypeface(typeface);
            priceText.setTypeface(typeface);
            commissionPrefix.setTypeface(typeface);
            commissionLabel.setTypeface(typeface);
            commissionInteger.setTypeface(typeface);
            commissionDecimal.setTypeface(typeface);
            specTag = view.findViewById(R.id.explore_multiple_spec);

            likeCount = view.findViewById(R.id.explore_like_count);
            shareProductButton = view.findViewById(R.id.explore_share_product_button);
            shareExploreButton = view.findViewById(R.id.explore_share_explore_button);

            productOverlay = view.findViewById(R.id.item_overlay);
            dividerLine = view.findViewById(R.id.explore_divider_line);

            videoBadge = view.findViewById(R.id.explore_video_badge);
            videoBadgeMulti = view.findViewById(R.id.explore_video_badge_multi);

        }

    }

    /**
     * 图片处理
     * 视频: 图片+badge
     * single: 图片+点击瀏覽大圖
     * grid: 图片+点击漏览
     */

    private void bindImages(ViewHolder holder, List<Image> imgList, final ArrayList<String> sourceImgList, final Video video) {

        // 如果图片不存在
        if (imgList == null || imgList.isEmpty()) {
            // Hiding the whole container covers the single image, the grid and the video badges
            // together.
            holder.imageContainer.setVisibility(View.GONE);
        } else {
            holder.imageContainer.setVisibility(View.VISIBLE);

            // 视频状态的处理：视频单图 or 视频多图 or 普通图片列表
            if (video != null && !TextUtils.isEmpty(video.videoFileId)) {
                if (imgList.size() == 1) {
                    holder.videoBadge.setVisibility(View.VISIBLE);
                    holder.videoBadgeMulti.setVisibility(View.GONE);
                } else {
                    holder.videoBadge.setVisibility(View.GONE);
                    holder.videoBadgeMulti.setVisibility(View.VISIBLE);
                }
            } else {
                holder.videoBadge.setVisibility(View.GONE);
                holder.videoBadgeMulti.setVisibility(View.GONE);
            }


            // 单图
            if (imgList.size() == 1) {
                Image image = imgList.get(0);

                // 处理显示
                holder.singleImage.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams singleImageLayoutParams = holder.singleImage.getLayoutParams();
                // Keeps the image's aspect ratio at the view's width: for width 600 and a 1200×900
                // image, height becomes 600 / 1200 × 900 = 450.
                singleImageLayoutParams.height = (int) ((double) singleImageLayoutParams.width / image.getImgWidth() * image.getImgHeight());
                holder.singleImage.requestLayout();

                holder.singleImage.setImageURI(image.getImgUrl());

                bindImageClick(holder.singleImage, sourceImgList, 0, video);

                // 处理隐藏
                for (int i = 0; i < holder.gridImages.size(); i++) {
                    final SimpleDraweeView imageView = holder.gridImages.get(i);
                    imageView.setVisibility(View.GONE);
                }


                // 田字图
            } else if (imgList.size() == 4) {

                // Four images fill slots 1, 2, 4 and 5 and hide 3 and 6, giving the two-by-two 田
                // layout instead of a partly filled first row.
                holder.singleImage.setVisibility(View.GONE);

                holder.gridImage1.setVisibility(View.VISIBLE);
                holder.gridImage2.setVisibility(View.VISIBLE);
                holder.gridImage3.setVisibility(View.GONE);

                holder.gridImage4.setVisibility(View.VISIBLE);
                holder.gridImage5.setVisibility(View.VISIBLE);
                holder.gridImage6.setVisibility(View.GONE);

                holder.gridImage7.setVisibility(View.GONE);
                holder.gridImage8.setVisibility(View.GONE);
                holder.gridImage9.setVisibility(View.GONE);

                holder.gridImage1.setImageURI(imgList.get(0).getImgUrl());
                holder.gridImage2.setImageURI(imgList.get(1).getImgUrl());
                holder.gridImage4.setImageURI(imgList.get(2).getImgUrl());
                holder.gridImage5.setImageURI(imgList.get(3).getImgUrl());

                // Click indexes 0–3 follow image order, not slot numbers, so slot 4 opens image 2
                // in the full list.
                bindImageClick(holder.gridImage1, sourceImgList, 0, video);
                bindImageClick(holder.gridImage2, sourceImgList, 1, video);
                bindImageClick(holder.gridImage4, sourceImgList, 2, video);
                bindImageClick(holder.gridImage5, sourceImgList, 3, video);

            } else {

                holder.singleImage.setVisibility(View.GONE);


                // 九宫格/田宫图
                for (int i = 0; i < holder.gridImages.size(); i++) {
                    final SimpleDraweeView imageView = holder.gridImages.get(i);
                    if (i < imgList.size()) {
                        Image image = imgList.get(i);

                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageURI(image.getImgUrl());

                        bindImageClick(imageView, sourceImgList, i, video);

                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }

            }
        }

    }

    private void bindProduct(final ViewHolder holder, final Material material) {
        // With no linked goods, the product block and its share button are both hidden; the share
        // listener may remain but cannot be clicked.
        if (material.getIsRelatedGoods() == 0) {
            holder.shareProductButton.setVisibility(View.GONE);
            holder.productContainer.setVisibility(View.GONE);

        } else {

            // Only logged-in non-promoters lose the product share button; logged-out users still
            // see it and are sent to login when they tap it.
            if (UserSession.getInstance().isLoggedIn() && !UserSession.getInstance().isPromoter()) {
                // 不是分销商隐藏
                holder.shareProductButton.setVisibility(View.GONE);
            } else {
                // 是分销商显示分享
                holder.shareProductButton.setVisibility(View.VISIBLE);
                holder.shareProductButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int eventId = 0;
                        String eventParam = "";

                        if (UserSession.getInstance().isLoggedIn()) {

                            // The loading view is shown before the presenter call and is cleared
                            // through hideLoadingView.
                            callback.showLoadingView();

                            actionHandler.shareProduct(material);

                        } else {
                            LoginActivity_v2.start(v.getContext());
                        }

                        if (mode == 0) {
                            // 广场直接分析商品
                            eventId = 15004;
                            eventParam = "click_explore_shareproduct";
                        } else if (mode == 1) {
                            // 完全已发布列表分享商品
                            eventId = 15014;
                            eventParam = "click_myexplore_shareproduct";
                        } else {
                            // 推广数据分享商品
                            eventId = 15011;
                            eventParam = "click_data_shareproduct";
                        }

                        EventParams params = new EventParams();
                        params.put("tagid", material.getCate());
                        params.put("momentid", material.getMaterialId());
                        if (material.getIsRelatedGoods() == 1) {
                            //  {type：1文章或者视频,2商品3景区}
                            int typeId = material.getType() == 3 ? 1 : 2;
                            params.put("typeid", typeId);
                            params.put("item_id", material.getType() == 3 ? material.getHotelScenicId() : material.getGoodId());
                        }

                        EventHelper.onEvent(
                                v.getContext(),
                                eventId,
                                eventParam,
                                params
                        );

                    }
                });

            }

            // 处理有商品情况
            holder.productContainer.setVisibility(View.VISIBLE);

            // 处理图片
            holder.productImage.setImageURI(material.getFacePicUrl());

            // 处理名称
            holder.productName.setText(material.getGoodsName());

            // 处理价格
            holder.priceText.setText(material.getPrice());

            // The tag shows for type 3 items and for goods with several specs.
            if (material.getType() == 3 || material.getIsMultiSpec() == 1) {
                holder.specTag.setVisibility(View.VISIBLE);
            } else {
                holder.specTag.setVisibility(View.GONE);
            }

            // Off-shelf when status is 2, or when the item is an activity whose end time has
            // passed; end time is in seconds, so 1700000000 becomes 1700000000000 ms before it is
            // compared with now. An end time of 0 means no end.
            if (material.getStatusIs() == 2 || (material.getIsActivity() == 1 && material.getEndTime() != 0 && (material.getEndTime() * 1000L) < Calendar.getInstance().getTimeInMillis())) {    // 已下架
                holder.headerBar.setVisibility(View.VISIBLE);
                holder.productOverlay.setVisibility(View.GONE);
                holder.productName.setTextColor(Color.parseColor("#919191"));
                holder.salesText.setTextColor(Color.parseColor("#919191"));
                holder.priceText.setTextColor(Color.parseColor("#919191"));
                holder.specTag.setTextColor(Color.parseColor("#919191"));
                holder.commissionPrefix.setTextColor(Color.parseColor("#919191"));
                holder.commissionLabel.setTextColor(Color.parseColor("#919191"));
                holder.commissionInteger.setTextColor(Color.parseColor("#919191"));
                holder.commissionDecimal.setTextColor(Color.parseColor("#919191"));
                // Off-shelf items are greyed out and the product block stops responding to taps.
                holder.productContainer.setOnClickListener(null);
            } else {
                holder.headerBar.setVisibility(View.GONE);
                holder.productOverlay.setVisibility(View.VISIBLE);
                holder.productName.setTextColor(Color.parseColor("#585858"));
                holder.salesText.setTextColor(Color.parseColor("#333333"));
                holder.priceText.setTextColor(Color.parseColor("#333333"));
                holder.specTag.setTextColor(Color.parseColor("#333333"));
                holder.commissionPrefix.setTextColor(Color.parseColor("#D4A95B"));
                holder.commissionLabel.setTextColor(Color.parseColor("#D4A95B"));
                holder.commissionInteger.setTextColor(Color.parseColor("#D4A95B"));
                holder.commissionDecimal.setTextColor(Color.parseColor("#D4A95B"));
                holder.productContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 能匹配到路由的链接进入对应页面，否则打开网页
                        String router = "素材URL :  " + material.getProductLink();

                        // Links that match a router target open the native page with parameters
                        // parsed from the URL; others open in the web view, tagged with the list
                        // they came from.
                        if (!StringUtil.isEmpty(RouterPageStore.getInstance().findRouterPageTarget(v.getContext(), material.getProductLink()))) {
                            String targetRouter = RouterPageStore.getInstance().findRouterPageTarget(v.getContext(), material.getProductLink());
                            router = "素材URL 进入router :  " + targetRouter;
                            Bundle bundle = RouterPageStore.getInstance().buildBundleFromUrl(material.getProductLink());
                            PageRouter.getInstance().openPage(v.getContext(), "", targetRouter, bundle);
                        } else {
                            String fromPage = "";
                            if (mode == 0) {
                                // 广场打开商品
                                fromPage = "explore";
                            } else if (mode == 1) {
                                // 完全已发布打开商品
                                fromPage = "myexplore";
                            } else if (mode == 2) {
                                // 推广数据打开商品
                                fromPage = "promotedata";
                            }
                            PageRouter.getInstance().openPage(v.getContext(), "", "webview", BaseWebViewActivity.buildStartBundle(material.getProductLink(), fromPage));
                        }

                    }
                });
            }

            // 处理佣金
            if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().isPromoter()) {
                // An empty commission is treated as "0", which hides all the commission views.
                String commission = material.getPromoterCommission();
                if (TextUtils.isEmpty(commission)) {
                    commission = "0";
                }
                // 佣金的显示
                if (commission.equals("0")) {  // 不显示
                    holder.commissionPrefix.setVisibility(View.GONE);
                    holder.commissionLabel.setVisibility(View.GONE);
                    holder.commissionInteger.setVisibility(View.GONE);
                    holder.commissionDecimal.setVisibility(View.GONE);
                } else {  // 显示

                    holder.commissionLabel.setVisibility(View.VISIBLE);
                    holder.commissionInteger.setVisibility(View.VISIBLE);
                    holder.commissionDecimal.setVisibility(View.VISIBLE);

                    // 拆分
                    if (commission.contains(".")) {
                        String[] commissionArray = commission.split("\\.");
                        holder.commissionInteger.setText(commissionArray[0]);
                        holder.commissionDecimal.setText("." + commissionArray[1]);
                    } else {
                        holder.commissionInteger.setText(commission);
                        holder.commissionDecimal.setText("");
                    }

                    // 百分号需要隐藏单位￥
                    if (commission.contains("%")) {
                        holder.commissionPrefix.setVisibility(View.GONE);
                    } else {
                        holder.commissionPrefix.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                // 不是分销商隐藏
                holder.commissionLabel.setVisibility(View.GONE);
                holder.commissionPrefix.setVisibility(View.GONE);
                holder.commissionInteger.setVisibility(View.GONE);
                holder.commissionDecimal.setVisibility(View.GONE);
            }


        }

    }

    private void bindImageClick(ImageView imageView, final ArrayList<String> imgList, final int index, final Video video) {
        // Opens the viewer on the full-size list at index, with the video passed along so the
        // viewer can play it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.showBigImg("图片列表", imgList, index, video);
            }
        });
    }


}
