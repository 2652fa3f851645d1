/*
 * Drives sharing for a host activity: chainable setters and the shareContent and sharePoster entry
 * points load title, link, images and tracking data into a SharePresenter, then either share
 * straight to a named channel or open a panel. The full panel can open a sub-panel of channels, a
 * poster dialog, a save-all flow, link copying or a video download, and the direct share paths end
 * in shareWithChannel. Outcomes reach the caller's ShareCallback, with -1 placeholders where no
 * platform applies. Poster fields, cloudId and queued channels are instance state kept between
 * calls. The host forwards register, reset and onActivityResult to the presenter.
 */
package com.mivinor.pmt.base;

import android.content.Intent;
import android.net.Uri;

import com.sollavex.net.entity.DummyResponse;
import com.sollavex.net.entity.HZShareResult;
import com.sollavex.net.entity.bridge.AnchorData;
import com.sollavex.net.entity.bridge.SetShareContent;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.sollavex.net.entity.promotion.ShortUrlData;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.analytics.EventParams;
import com.mivinor.pmt.analytics.StatisticsReporter;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.share.SharePresenter;
import com.mivinor.pmt.common.share.ShareListener;
import com.mivinor.pmt.common.share2.ChannelShareDialog;
import com.mivinor.pmt.common.share2.ShareDialog;
import com.mivinor.pmt.common.widget.ResultCallback;
import com.mivinor.pmt.common.widget.poster.PosterDialog;
import com.mivinor.pmt.common.widget.poster.PosterDialogListener;
import com.mivinor.pmt.shorturl.api.ShortUrlApi;
import com.mivinor.pmt.shorturl.api.ShortUrlLoader;
import com.mivinor.pmt.video.download.DownloadHelper;
import app.rest.RestApiService;

import java.util.LinkedList;
import java.util.List;

import retrofit2.http.Query;

/**
 * 通用的分享帮助类。
 * <p>
 * 本类会：
 * 1；根据入参直接分享到指定平台；
 * 2；根据入参展示分享面板供用户操作；
 */
public final class BaseSharePresenter {
    /**
     * Holds the share content and performs the channel shares; every setter here writes into it,
     * so a value set before a call stays until it is overwritten.
     */
    private final SharePresenter shareHelper;
    /**
     * Host used for dialogs, loading and message UI, and as the context for analytics and
     * preferences; saveImages2 also casts it to BaseSaveImageActivity.
     */
    private final BasePermissionActivity activity;

    /**
     * Set only by sharePoster and passed to the full panel as its amount when poster options are
     * shown.
     */
    private String appSellComm;

    /**
     * Set by sharePoster; a non-empty value adds the downloadVideo option to the full panel and is
     * the id handed to DownloadHelper.
     */
    private String cloudId;

    //海报地址
    private List<String> posterUrls;

    //商品id
    private String goodId;

    // 商品encryptKey
    private String promotionEncryptKey;

    /**
     * The SharePresenter is created here for the same activity, so one presenter serves one host
     * for its whole life.
     */
    public BaseSharePresenter(BasePermissionActivity activity) {
        this.activity = activity;
        shareHelper = new SharePresenter(activity);
    }

    /**
     * Channels queued by addChannel for the next showSharePanel call, which uses and then clears
     * them; duplicates are kept as added.
     */
    private LinkedList<String> pendingChannels = new LinkedList<>();

    /**
     * 上报分享记录
     */
    private static void recordShare(String inputUrl) {
        // Nothing is reported for a null or empty link.
        if (StringUtil.isEmpty(inputUrl)) {
            return;
        }

        String url = inputUrl;
        // Defaults to type 1 with the whole URL as the parameter; ticket-style detail pages switch
        // to type 0 and report only their goodId.
        int shareType = 1;

        // Example: a link containing "ticketProductDetails?goodId=42" gives shareType 0 and
        // shareParam "42"; a link with one of these markers but no "goodId" text gives shareType 0
        // and an empty parameter.
        if (url.contains("ticketProductDetails")
                || url.contains("entranceTicketDetails")
                || url.contains("specialDetails")
                || url.contains("showTicketDetails")
                || url.contains("groupTicketDetails")) {
            shareType = 0;
            // The substring test only decides whether to parse; Uri.getQueryParameter returns null
            // when "goodId" appears in the text but not as a query key, and that null goes through
            // nullToEmpty.
            if (url.contains("goodId")) {
                url = StringUtil.nullToEmpty(Uri.parse(url).getQueryParameter("goodId"));
            } else {
                url = "";
            }
        }

        HZShareResult result = new HZShareResult();
        result.setShareType(shareType);
        result.setShareParam(url);

        // The report runs on the io scheduler, ignores the response and only prints errors, so a
        // failed report never reaches the share callback.
        ShareApi shareApi = RestApiService.requireInstance().createService(ShareApi.class);
        // The same type and parameter are sent both as query values and inside the HZShareResult
        // body.
        shareApi.postShare(shareType, url, UserSession.getInstance().getSecurityKey(), result)
                .subscribeOn(rx.schedulers.Schedulers.io())

                .subscribe(new rx.Subscriber<YcfHttpResponse<DummyResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(YcfHttpResponse<DummyResponse> dummyResponseYcfHttpResponse) {

                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * 设置小程序标题
     *
     * @param title 小程序标题
     * @return 链式调用时返回对象
     */
    public final BaseSharePresenter setMiniTitle(String title) {
        // Like the other chainable setters this only forwards to shareHelper; shareContent and
        // sharePoster reassign most of the same fields, so values set before calling them are
        // overwritten.
        shareHelper.setMiniTitle(title);
        return this;
    }


    /**
     * 设置海报图地址，用于执行shareWithXXX时
     *
     * @param posterPath 海报图地址
     * @return 链式调用时返回对象
     */
    public final BaseSharePresenter setImageUrl(String posterPath) {
        // The poster dialog listener also calls this to pick which poster the next image share
        // sends.
        shareHelper.setPosterUrl(posterPath);
        return this;
    }

    /**
     * 设置常规图标地址
     *
     * @param copyText 常规图标地址
     * @return 链式调用时返回对象
     */
    public final BaseSharePresenter setThumbUrl(String copyText) {
        shareHelper.setThumbUrl(copyText);
        return this;
    }

    /**
     * 设置标题
     *
     * @param imgUrl 标题
     * @return 链式调用时返回对象
     */
    public final BaseSharePresenter setTitle(String imgUrl) {
        shareHelper.setTitle(imgUrl);
        return this;
    }

    /**
     * 设置分享链接地址
     *
     * @param title 分享链接地址
     * @return 链式调用时返回对象
     */
    public final BaseSharePresenter setLinkUrl(String title) {
        shareHelper.setPageUrl(title);
        return this;
    }

    //下载视频
    private void downloadVideo() {

        // cloudId comes from the last sharePoster call; this option is offered only when it is
        // non-empty.
        DownloadHelper.downloadVideo(cloudId, activity);
        //下载视频统计
        shareHelper.onEvent("DJXZSP");
    }

    public void reset() {
        shareHelper.unregister();
    }

    public void register() {
        shareHelper.register();
    }

    /**
     * 设置小程序分享时显示的图片地址。
     *
     * @param miniImgUrl 小程序分享时显示的图片地址。
     * @return 链式调用时返回对象
     */
    public final BaseSharePresenter setMiniImgUrl(String miniImgUrl) {
        shareHelper.setMiniThumbUrl(miniImgUrl);
        return this;
    }

    /**
     * 设置是否允许分享到小程序
     *
     * @param miniEnabled H5/海报是否允许分享到小程序
     * @return 链式调用时返回对象
     */
    public final BaseSharePresenter setMiniEnabled(boolean miniEnabled) {
        shareHelper.setMiniEnabled(miniEnabled);
        return this;
    }

    //展示子面板（选择分享渠道）
    private final void showSubPanel(ShareCallback callback) {
        // 支持分享渠道
        ChannelShareDialog.ChannelShareDialogBuilder builder = new ChannelShareDialog.ChannelShareDialogBuilder(null);
        // Always offers exactly "wechat" and "wechattimeline", independent of pendingChannels.
        builder.addOption("wechat");
        builder.addOption("wechattimeline");

        builder.setFragmentTag("ShareSubPanelFragment");
        builder.setCallback(new ChannelShareDialog.ChannelShareCallback() {
            @Override
            public void onSelected(String channelName) {
                // An empty selection counts as dismissal and is reported as onCancel(-1, -1)
                // without sharing.
                if (StringUtil.isEmpty(channelName)) {
                    if (callback != null) {
                        callback.onCancel(-1, -1);
                    }
                    return;
                }
                // The caller hears the chosen channel before the share starts.
                if (callback != null) {
                    callback.onChannelSelected(channelName);
                }
                shareWithChannel(channelName, callback);
            }
        });

        //展示面板
        ChannelShareDialog dialog = builder.build();
        dialog.showIn(activity.getSupportFragmentManager());
    }

    /**
     * 设置分享内容
     *
     * @param content 分享内容
     * @return 链式调用时返回对象
     */
    public final BaseSharePresenter setContent(String content) {
        shareHelper.setDescription(content);
        return this;
    }


    //保存所有海报
    private void saveAllPosters(ShareCallback callback) {
        // Saves every poster from the last sharePoster call with copyWord true, so a successful
        // save also copies the link and opens the save-success page.
        saveImages2(posterUrls, true, callback);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 分享(可自定义参数)
     *
     * @param shareContent 分享所需的内容
     * @param callback     分享的回调逻辑
     */
    public final void shareContent(SetShareContent shareContent, ShareCallback callback) {
        // An empty channel makes the overload show the full panel without poster options.
        shareContent(shareContent, "", callback);
    }

    /**
     * 分享(可自定义参数)
     *
     * @param shareContent 分享所需的内容
     * @param callback     分享的回调逻辑
     */
    public final void shareContent(SetShareContent shareContent, String shareCahnnel, ShareCallback callback) {
        // The null check and any exception while filling or showing the share are caught and
        // reported as onError(-1, -1, message) instead of propagating.
        try {
            if (shareContent == null) {
                throw new IllegalArgumentException("分享参数为空！");
            }

            //没有的参数，请手动补上，有的参数更新一下
            shareHelper.setTitle(shareContent.getTitle());
            // These eight fields are reassigned on every call, so earlier setter values do not
            // carry into this share; posterUrls, cloudId, goodId and the other poster-only fields
            // keep whatever sharePoster last stored.
            shareHelper.setDescription(shareContent.getContent());
            shareHelper.setPageUrl(shareContent.getUrl());
            shareHelper.setThumbUrl(shareContent.getImgUrl());
            shareHelper.setMiniEnabled(shareContent.isOpenShareMini());
            shareHelper.setMiniTitle(shareContent.getMiniTitle());
            shareHelper.setMiniThumbUrl(shareContent.getMiniImgUrl());
            shareHelper.setAnchorData(shareContent.getAnchorData());

            //上报分享数据  -- 只埋了点击分享按钮
            AnchorData data = shareContent.getAnchorData();
            // The click event is sent only when anchor data exists; each key copies the matching
            // AnchorData getter.
            if (data != null) {
                EventParams params = new EventParams();
                params.put("product_push_id", data.getProduct_push_id());
                params.put("topic_push_id", data.getTopic_push_id());
                params.put("source", data.getSource());
                params.put("activity_id", data.getActivity_id());
                params.put("topic_id", data.getTopic_id());
                params.put("topic_from", data.getTopic_from());
                params.put("tag_name", data.getTag_name());
                params.put("tag2_name", data.getTag2_name());
                params.put("type", data.getType());
                params.put("item_id", data.getItem_id());
                EventHelper.onEvent(activity, 10005, "click_share", params);
            }

            // An empty channel shows the panel with showPoster false; otherwise the share goes
            // straight to shareWithChannel.
            if (StringUtil.isEmpty(shareCahnnel)) {
                //未指定渠道时展示分享面板
                showFullPanel(false, callback);
            } else {
                //直接分享到指定渠道
                shareWithChannel(shareCahnnel, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1, -1, e.getMessage());
            }
        }
    }

    /**
     * 分享海报类型(参数更丰富)
     *
     * @param showPoster 分享所需的内容
     * @param callback   分享的回调逻辑
     */
    public final void sharePoster(ShowPoster showPoster, ShareCallback callback) {
        // Same error handling as shareContent: the null check and any later exception end in
        // onError(-1, -1, message).
        try {
            if (showPoster == null) {
                throw new IllegalArgumentException("分享参数为空！");
            }
            //没有的参数，请手动补上，有的参数更新一下
            shareHelper.setTitle(showPoster.getTitle());
            shareHelper.setDescription(showPoster.getContent());
            shareHelper.setPageUrl(showPoster.getUrl());
            shareHelper.setThumbUrl(showPoster.getThumbURL());
            // Unlike shareContent, mini sharing is forced on here, though the full panel still
            // hides that option unless the SHOW_MINI_SHARE preference is also true.
            shareHelper.setMiniEnabled(true); // 海报类型默认是显示小程序的
            shareHelper.setMiniTitle(showPoster.getMiniTitle());
            shareHelper.setMiniThumbUrl(showPoster.getMiniImgUrl());
            shareHelper.setAnchorData(showPoster.getAnchorData());

            shareHelper.setSource(showPoster.getAnchorSource());
            // The copy text is stored as the mini path, which copyLink later puts in front of the
            // short link.
            shareHelper.setMiniPath(showPoster.getCopyText());//用于一键复制文案

            // These fields stay on the instance after the call, so a later shareContent on the
            // same presenter still sees them; for example, the downloadVideo option appears
            // whenever cloudId is set.
            appSellComm = showPoster.getAppSellComm();

            cloudId = showPoster.getCloudId();

            //海报地址
            posterUrls = showPoster.getPosterURL();

            // 保存商品id
            goodId = showPoster.getGoodId();

            // 保存encryptKey
            promotionEncryptKey = showPoster.getPromotionEncryptKey();

            //展示分享面板
            showFullPanel(true, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1, -1, e.getMessage());
            }
        }
    }

    /**
     * @param anchorData 其它数据
     * @return 链式调用时返回对象
     */
    public final BaseSharePresenter setAnchorData(AnchorData anchorData) {
        shareHelper.setAnchorData(anchorData);
        return this;
    }

    /**
     * @param channel 要展示的分享渠道
     * @return 链式调用时返回对象
     */
    public final BaseSharePresenter addChannel(String channel) {
        // Queued channels take effect only at the next showSharePanel call.
        pendingChannels.add(channel);
        return this;
    }

    /**
     * 展示分享渠道面板，未添加渠道时默认展示微信和朋友圈
     */
    public final void showSharePanel(ShareCallback callback) {
        // 支持分享渠道
        ChannelShareDialog.ChannelShareDialogBuilder builder = new ChannelShareDialog.ChannelShareDialogBuilder(null);
        builder.setFragmentTag("ShareSubPanelFragment");
        builder.setCallback(new ChannelShareDialog.ChannelShareCallback() {
            @Override
            public void onSelected(String channelName) {
                if (StringUtil.isEmpty(channelName)) {
                    if (callback != null) {
                        callback.onCancel(-1, -1);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onChannelSelected(channelName);
                }
                shareWithChannel(channelName, callback);
            }
        });
        // With nothing queued the panel falls back to the two default channels; otherwise the
        // queue is shown in insertion order and cleared, so each batch from addChannel is used
        // once.
        if (pendingChannels.isEmpty()) {
            builder.addOption("wechat");
            builder.addOption("wechattimeline");
        } else {
            for (String option : pendingChannels) {
                builder.addOption(option);
            }
            pendingChannels.clear();
        }

        //展示面板
        ChannelShareDialog dialog = builder.build();
        dialog.showIn(activity.getSupportFragmentManager());
    }

    //按渠道执行分享
    public final void shareWithChannel(String channelName, final ShareCallback callback) {
        // 设置回调
        shareHelper.setListener(new ShareFeedbackListener(activity, callback));
        // A new ShareFeedbackListener is installed before each share, so results go to this call's
        // callback; an unknown key matches no case and shares nothing, and a null key makes the
        // string switch throw NullPointerException.
        switch (channelName) {
            case "wechat":
                shareHelper.shareWebpageSession();
                // Each share is followed by a channel-specific event code sent through
                // shareHelper.onEvent.
                shareHelper.onEvent("DJFXLJWXHY");
                break;
            case "wechattimeline":
                shareHelper.shareWebpageTimeline();
                shareHelper.onEvent("DJFXLJPYQ");
                break;
            case "wechat_miniprogram":
                shareHelper.shareMiniProgram();
                shareHelper.onEvent("DJWXXCX");
                break;
            case "wechat_poster":
                // Poster shares send the image last set by setImageUrl, which the poster dialog
                // sets just before calling here.
                shareHelper.shareImageSession();
                shareHelper.onEvent("DJEWMHBWXHY");
                break;
            case "wechattimeline_poster":
                shareHelper.shareImageTimeline();
                shareHelper.onEvent("DJEWMHBPYQ");
                break;
            default:
                break;
        }
    }

    //复制文案（复制串）
    public void copyLink() {
        // The loading indicator is hidden in both onNext and onError, so every finished request
        // clears it.
        activity.showLoading();
        ShortUrlApi shortUrlApi = RestApiService.requireInstance().createService(ShortUrlApi.class);
        // Shortens the page URL currently held by shareHelper; the request runs on io and results
        // come back on the main thread, where the UI calls below are allowed.
        shortUrlApi.getShortUrl(UserSession.getInstance().getSecurityKey(), shareHelper.getPageUrl())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<YcfHttpResponse<ShortUrlData>>() {

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        activity.hideLoading();
                        activity.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(YcfHttpResponse<ShortUrlData> response) {
                        activity.hideLoading();
                        // Only code 1000 with a non-empty short URL counts as success; anything
                        // else shows the server message and copies nothing.
                        if (response.getCode() != 1000 || response.getContent() == null || StringUtil.isEmpty(response.getContent().getShortUrl())) {
                            activity.showMessage(response.getMessage());
                            return;
                        }
                        //获取短链接
                        String shortUrl = response.getContent().getShortUrl();

                        //拼接文字 "文案+空格+短链接"
                        String linkString;
                        String miniPath = shareHelper.getMiniPath();
                        if (!StringUtil.isEmpty(miniPath)) {
                            // Example: mini path "  Great deal " and short URL "abc123" give
                            // "Great deal abc123".
                            linkString = StringUtil.nullToEmpty(miniPath).trim() + " " + shortUrl;
                        } else {
                            linkString = shortUrl;
                        }

                        // The confirmation appears only when the clipboard copy reports success.
                        if (StringUtil.copyToClipboard(activity, linkString)) {
                            activity.showMessage("文案已复制！可直接粘贴");
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    //显示全面板
    private final void showFullPanel(boolean showPoster, ShareCallback callback) {
        // 组装商品id和encryptKey用于统计
        String tubaParams = StringUtil.nullToEmpty(goodId) + "," + StringUtil.nullToEmpty(promotionEncryptKey);

        // 支持的分享类型
        ShareDialog.ShareDialogBuilder builder = new ShareDialog.ShareDialogBuilder(null);
        // Before this, goodId and promotionEncryptKey are joined with a comma, so "42" and "k9"
        // give "42,k9"; that string goes to every statistics report from this panel and to the
        // poster dialog.
        builder.setFragmentTag("SharePanelFragment");
        builder.setCallback(new ShareDialog.ShareCallback() {
            @Override
            public void onSelected(String selectedId) {
                // An empty id means the panel closed without a choice.
                if (StringUtil.isEmpty(selectedId)) {
                    if (callback != null) {
                        callback.onCancel(-1, -1);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onChannelSelected(selectedId);
                }

                // Each id matches an option added below; the statistics reports run right after
                // the action starts, whatever its outcome.
                switch (selectedId) {
                    case "shareWebPage":
                        // Link sharing opens the two-channel sub-panel instead of sharing at once.
                        showSubPanel(callback);
                        // 分享链接统计
                        StatisticsReporter.reportTjInfo("商品分享_分享链接", "gooddetail_share_link", tubaParams);
                        break;
                    case "shareWebPageToWXMiniPrg":
                        shareWithChannel("wechat_miniprogram", callback);
                        break;
                    case "sharePoster":
                        showPosterDialog(callback, tubaParams);
                        // 分享海报统计
                        StatisticsReporter.reportTjInfo("商品分享_分享海报", "gooddetail_share_poster", tubaParams);
                        break;
                    case "sharePostersToWXTimeline":
                        // Saves all posters, then copies the link and opens the success page
                        // through saveImages2.
                        saveAllPosters(callback);
                        // 一键发圈统计
                        StatisticsReporter.reportTjInfo("商品分享_一键发圈", "gooddetail_share_moments", tubaParams);
                        break;
                    case "copyLink":
                        // copyLink runs its own request and reports nothing to the share callback.
                        copyLink();
                        // 复制文案统计
                        StatisticsReporter.reportTjInfo("商品分享_复制文案", "gooddetail_share_word", tubaParams);
                        break;
                    case "downloadVideo":
                        // Unlike the other options, no statistics report is sent here; the event
                        // is sent inside downloadVideo.
                        downloadVideo();
                        break;
                    default:
                        break;
                }

            }
        });

        /*
         * 判断是否显示微信小程序分享渠道
         * 判断的依据有两个：1、H5是否允许分享到小程序（通过isOpenShareMini控制） 2、客户端本地设置SHOW_MINI_SHARE为true
         */
        boolean isOpenMiniShare = shareHelper.isMiniEnabled();
        // Example: with SHOW_MINI_SHARE true but isOpenShareMini false from shareContent the
        // option is hidden; sharePoster forces mini enabled, so there only the preference decides.
        boolean showMiniShare = PreferenceStore.getBoolean(activity, "SHOW_MINI_SHARE") && isOpenMiniShare;

        // Option order: link, mini program if allowed, the two poster options when showPoster is
        // set, copy link, then video download when cloudId is non-empty.
        builder.addOption("shareWebPage");
        if (showMiniShare) {
            builder.addOption("shareWebPageToWXMiniPrg");
        }
        if (showPoster) {
            // The amount is set only together with the poster options.
            builder.setAmount(appSellComm);
            builder.addOption("sharePoster");
            builder.addOption("sharePostersToWXTimeline");
        }
        builder.addOption("copyLink");
        if (!StringUtil.isEmpty(cloudId)) {
            builder.addOption("downloadVideo");
        }

        //展示面板
        ShareDialog dialog = builder.build();
        dialog.showIn(activity.getSupportFragmentManager());
    }


    //显示分享图片
    private void showPosterDialog(final ShareCallback callback, final String tubaParams) {
        // The dialog gets the stored poster list and the statistics string from showFullPanel.
        PosterDialog dialog = new PosterDialog(activity, posterUrls, tubaParams);
        PosterDialogListener listener = new PosterDialogListener() {

            @Override
            public void onShow() {
            }

            @Override
            public void onClose() {
                // Closing the dialog is reported as a cancel.
                if (callback != null) {
                    callback.onCancel(-1, -1);
                }
            }

            @Override
            public void onSave(String posterUrl) {
                // The chosen poster becomes the share image first; onSave then shares it through
                // "wechat_poster", onShare through "wechattimeline_poster".
                setImageUrl(posterUrl);
                shareWithChannel("wechat_poster", callback);
            }

            @Override
            public void onShare(String posterUrl) {
                setImageUrl(posterUrl);
                shareWithChannel("wechattimeline_poster", callback);
            }

            @Override
            public void onSaveAll(List<String> contents) {
                // Saving from the dialog passes copyWord false, so no link copy or success page
                // follows.
                saveImages2(contents, false, callback);
                // 保存图片统计
                StatisticsReporter.reportTjInfo("商品分享_保存图片", "gooddetail_share_picture", tubaParams);
            }
        };
        dialog.show(listener);
        // Sent once each time the dialog is shown.
        shareHelper.onEvent("DJEWMHB");
    }

    /**
     * Saves through the host, which must be a BaseSaveImageActivity or the cast throws
     * ClassCastException; the result is passed on to the share callback with -1 placeholders.
     */
    private void saveImages2(List<String> urls, boolean copyWord, ShareCallback callback) {
        ((BaseSaveImageActivity) activity).saveImages(urls, new SaveImageCallback() {

            @Override
            public void onSuccess(String path) {
                // After a successful save, a short-URL fetch is started from the anchor data when
                // present; its result is not used here.
                AnchorData data = shareHelper.getAnchorData();
                if (data != null) {
                    ShortUrlLoader.fetchShortUrl(StringUtil.nullToEmpty(data.getType()),
                            StringUtil.nullToEmpty(data.getItem_id()),
                            StringUtil.nullToEmpty(data.getActivity_id()));
                }
                //复制文案并打开保存成功页
                if (copyWord) {
                    // copyLink is asynchronous, so the success page opens before the copy result
                    // arrives.
                    copyLink();
                    SaveImgSuccessActivity.start(activity, true,
                            new ResultCallback() {
                                @Override
                                public void onResult(boolean isWechatExist) {
                                    // The event is sent only when the result reports the chat app
                                    // is not present.
                                    if (!isWechatExist) {
                                        shareHelper.onEvent("DJYJFQDKWX");
                                    }
                                }
                            });
                }
                // onSuccess follows whether or not copyWord is set, with empty text and page URL.
                if (callback != null) {
                    callback.onSuccess(-1, -1, "", "");
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onError(-1, -1, message);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel(-1, -1);
                }
            }
        });
    }

    private interface ShareApi {
        @retrofit2.http.POST("https://api-marketing.example/api/publicEvent/share")
        rx.Observable<YcfHttpResponse<DummyResponse>> postShare(
                @Query("shareType") int shareType,
                @Query("shareParam") String shareParam,
                @Query("securityKey") String securityKey,
                @retrofit2.http.Body HZShareResult data
        );
    }

    // 分享的监听逻辑
    private static class ShareFeedbackListener implements ShareListener {

        /**
         * Shows the result messages and the loading state for the share.
         */
        final BaseActivity activity;
        final ShareCallback callback;

        ShareFeedbackListener(BaseActivity activity, ShareCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onShareSuccess(int channel, int type, String text, String pageUrl) {
            // On success the message is shown, the page link is reported through recordShare, then
            // the caller is told.
            activity.showMessage("分享成功！");
            recordShare(pageUrl);
            if (callback != null) {
                callback.onSuccess(channel, type, text, pageUrl);
            }
        }

        @Override
        public void onShareError(int channel, int type, String message) {
            // The failure text has the platform's message appended.
            activity.showMessage("分享失败！" + message);
            if (callback != null) {
                callback.onError(channel, type, message);
            }
        }

        @Override
        public void onShareCancel(int channel, int type) {
            // Cancels are passed on without any message.
            if (callback != null) {
                callback.onCancel(channel, type);
            }
        }

        @Override
        public void onLoadStarted() {
            // Load start and finish drive the host's loading indicator.
            activity.showLoading();
        }

        @Override
        public void onLoadFinished() {
            activity.hideLoading();
        }
    }

}
