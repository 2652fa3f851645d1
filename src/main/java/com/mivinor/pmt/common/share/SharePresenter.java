/*
 * Callbacks a share flow reports to: success, error or cancel with its target and kind, plus
 * image-load start and finish.
 */
package com.mivinor.pmt.common.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;

import com.facebook.datasource.DataSource;
import com.sollavex.net.entity.bridge.AnchorData;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.analytics.EventParams;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.shorturl.api.ShortUrlLoader;

import java.util.LinkedList;
import java.util.List;

public final class SharePresenter {
    private final Context context;
    /**
     * True only between sending a request to WeChat and the first matching broadcast; results that
     * arrive at any other time are dropped.
     */
    boolean awaitingResult = false;
    private WeChatShareClient wechatClient;
    private String title;
    private String description;
    private String thumbUrl;
    private String posterUrl;
    private String pageUrl = "";
    /**
     * pageUrl plus the channel parameters appended by prepareWebpageShare or validateMiniShare;
     * the link shares send this value, not pageUrl.
     */
    private String finalUrl = "";
    private String source = "";
    private String miniTitle;
    private String miniThumbUrl;
    private String miniPath;
    private AnchorData anchorData;
    private boolean miniEnabled;
    private ShareListener listener = null;

    /**
     * Both stay -1 until a prepare or validate step runs; they are passed with every outcome and
     * gate the success analytics event.
     */
    private int wechatType = -1;
    private int shareType = -1;

    public SharePresenter(Context context) {
        this(context, null);
    }

    public SharePresenter(Context context, ShareListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Must run before any share method, since it creates wechatClient. On API 33 and later the
     * receiver is registered as not exported, so only broadcasts sent from inside the app, such as
     * those from WeChatShareClient.handleResponse, reach it.
     */
    public void register() {
        wechatClient = new WeChatShareClient(context);
        wechatClient.register();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("action_share_result");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(resultReceiver, filter);
        }
    }

    public void unregister() {
        // An exception here, for example when register was never called, skips the remaining
        // steps, including clearing listener.
        try {
            wechatClient.unregister();
            context.unregisterReceiver(resultReceiver);
            listener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(String eventId) {
        if (StringUtil.isEmpty(source)) {
            return;
        }
        if (source != null && !source.isEmpty() && !source.equalsIgnoreCase("SXY")) {
        }
    }

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("action_share_result")) {
                // Only the first broadcast after a send is handled; the flag is cleared before
                // dispatch so a repeated broadcast cannot report twice.
                if (awaitingResult) {
                    awaitingResult = false;

                    final String result = intent.getStringExtra("result");

                    // handleResponse puts "ok", "cancel" or "error" in result; anything other than
                    // ok or cancel is treated as an error using the err_msg extra.
                    if (result.equals("ok")) {
                        String toastMsg = "分享成功！";
                        reportShareSuccess(toastMsg);
                    } else if (result.equals("cancel")) {
                        notifyShareCancel();
                    } else {
                        final String errMsg = intent.getStringExtra("err_msg");
                        showError(errMsg);
                    }
                }
            }
        }
    };

    /**
     * Logs a share_success event only when a share kind was recorded and anchorData is set, then
     * notifies the listener either way; a failure while building the event is caught, so the
     * listener still hears of the success.
     */
    private void reportShareSuccess(String toastMsg) {
        if (wechatType != -1 && shareType != -1 && anchorData != null) {
            try {
                EventParams params = new EventParams();
                params.put("type", anchorData.getType());
                params.put("item_id", anchorData.getItem_id());
                params.put("product_push_id", anchorData.getProduct_push_id());
                params.put("topic_push_id", anchorData.getTopic_push_id());
                params.put("source", anchorData.getSource());
                params.put("activity_id", anchorData.getActivity_id());
                params.put("topic_id", anchorData.getTopic_id());
                params.put("topic_from", anchorData.getTopic_from());
                params.put("tag_name", anchorData.getTag_name());
                params.put("tag2_name", anchorData.getTag2_name());

                // shareType maps 0 to appShare, 1 to appPoster and 2 to miniShare; any other value
                // keeps the appPoster default.
                String shareTypeName = "appPoster";
                if (shareType == 0) {
                    shareTypeName = "appShare";
                } else if (shareType == 1) {
                    shareTypeName = "appPoster";
                } else if (shareType == 2) {
                    shareTypeName = "miniShare";
                }
                params.put("share_type", shareTypeName);
                // Sent one-based: a session share (0) is logged as 1 and a timeline share (1) as
                // 2.
                params.put("wechat_type", wechatType + 1);

                EventHelper.onEvent(context, 10, "share_success", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onShareSuccess(wechatType, shareType, toastMsg, pageUrl);
            listener = null;
        }
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * 微信会话,分享 链接
     */
    public void shareWebpageSession() {
        // Arguments are wechatType 0 and shareType 0, a link sent to a chat session. If validation
        // fails nothing is sent, and the error has already gone to the listener.
        if (prepareWebpageShare(0, 0)) {
            loadBitmap(thumbUrl, new BitmapCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    awaitingResult = true;
                    wechatClient.setSceneSession();
                    wechatClient.shareWebpage(title, description, finalUrl, bitmap);
                }
            });
        }
    }

    public void shareMiniProgram() {
        // The mini program path is built from pageUrl, not finalUrl. This check runs before
        // validateMiniShare records wechatType and shareType, so its error carries the values left
        // by the previous share, or -1 on the first.
        final String shareUrl = buildMiniPath(pageUrl);
        if (StringUtil.isEmpty(shareUrl)) {
            showError("抱歉！无法分享该页面到示例商城小程序");
            return;
        }
        if (validateMiniShare()) {
            loadBitmap(miniThumbUrl, new BitmapCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    awaitingResult = true;
                    wechatClient.shareMiniProgram(miniTitle, description, shareUrl, bitmap);
                }
            });
        }
    }

    public void shareImageTimeline() {
        // Arguments are 1 and 1, a poster sent to the timeline; the poster itself is the image,
        // and no thumbnail is sent.
        if (prepareImageShare(1, 1)) {
            loadBitmap(posterUrl, new BitmapCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    awaitingResult = true;
                    wechatClient.setSceneTimeline();
                    wechatClient.shareImage(title, description, bitmap, /* thumb */ null);
                }
            });
        }
    }

    public void shareWebpageTimeline() {
        // Arguments are 1 and 0, a link sent to the timeline, using the same thumbnail and
        // finalUrl rules as the session link share.
        if (prepareWebpageShare(1, 0)) {
            loadBitmap(thumbUrl, new BitmapCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    awaitingResult = true;
                    wechatClient.setSceneTimeline();
                    wechatClient.shareWebpage(title, description, finalUrl, bitmap);
                }
            });
        }
    }

    public void shareImageSession() {
        // Arguments are 0 and 1, a poster sent to a chat session.
        if (prepareImageShare(0, 1)) {
            loadBitmap(posterUrl, new BitmapCallback() {
                @Override
                public void onBitmapReady(final Bitmap bitmap) {
                    awaitingResult = true;
                    wechatClient.setSceneSession();
                    wechatClient.shareImage(title, description, bitmap, /* thumb */ null);
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Records the target and kind first, so even a failed check reports them. It then checks, in
     * order, the installed app, timeline support, title, description, pageUrl and thumbUrl; the
     * first failure reports its message and returns false.
     */
    private boolean prepareWebpageShare(int wechatType, int shareType) {
        this.wechatType = wechatType;
        this.shareType = shareType;
        // && binds tighter than ||, so only targets 0 and 1 need WeChat installed; targets 2 and 3
        // skip the install check.
        if (wechatType != 0 && wechatType != 1 || wechatClient.isWeChatInstalled()) {
            if (wechatType == 1 && !wechatClient.isTimelineSupported()) {
                showError("微信版本过低！不支持分享到朋友圈，请升级微信");
                return false;
            } else if (StringUtil.isEmpty(title)) {
                showError("分享标题不能为空！");
                return false;
            } else if (StringUtil.isEmpty(description)) {
                showError("分享描述不能为空！");
                return false;
            } else if (StringUtil.isEmpty(pageUrl)) {
                showError("分享网址不能为空！");
                return false;
            } else if (StringUtil.isEmpty(thumbUrl)) {
                showError("分享略缩图不能为空！");
                return false;
            } else {
                // Rebuilt from pageUrl on each call, so suffixes from an earlier share do not pile
                // up. Example: pageUrl "…/detail?id=5", target 1 and anchor type "productA" give
                // "…/detail?id=5&share_channel_source=wechattimeline&channel=appShare".
                finalUrl = pageUrl;
                // 分享渠道标识
                //分享到微信
                if (wechatType == 0)
                    finalUrl += "&share_channel_source=wechat";
                    //分享到朋友圈
                else if (wechatType == 1)
                    finalUrl += "&share_channel_source=wechattimeline";
                    //分享到qq
                else if (wechatType == 2)
                    finalUrl += "&share_channel_source=qq";
                    //分享到微博
                else if (wechatType == 3)
                    finalUrl += "&share_channel_source=sweibo";

                // The anchor type picks the parameter: a type containing "product" adds channel,
                // otherwise one containing "scenic" adds scenicFrom, and any other non-empty type
                // adds topicFrom; a null or empty type adds nothing.
                if (anchorData != null) {
                    final String type = StringUtil.nullToEmpty(anchorData.getType());
                    if (!StringUtil.isEmpty(type)) {
                        if (type.contains("product")) {
                            finalUrl += "&channel=appShare";
                        } else if (type.contains("scenic")) {
                            finalUrl += "&scenicFrom=appShare";
                        } else {
                            finalUrl += "&topicFrom=appShare";
                        }
                    }
                }

                return true;
            }
        } else {
            showError("微信尚未安装！");
        }

        return false;
    }

    /**
     * Same checks as prepareWebpageShare, except that posterUrl replaces thumbUrl; pageUrl must
     * still be non-empty, and finalUrl is left unchanged.
     */
    private boolean prepareImageShare(int wechatType, int shareType) {

        this.wechatType = wechatType;
        this.shareType = shareType;
        if (wechatType != 0 && wechatType != 1 || wechatClient.isWeChatInstalled()) {
            if (wechatType == 1 && !wechatClient.isTimelineSupported()) {
                showError("微信版本过低！不支持分享到朋友圈，请升级微信");
                return false;
            } else if (StringUtil.isEmpty(title)) {
                showError("分享标题不能为空！");
                return false;
            } else if (StringUtil.isEmpty(description)) {
                showError("分享描述不能为空！");
                return false;
            } else if (StringUtil.isEmpty(pageUrl)) {
                showError("分享网址不能为空！");
                return false;
            } else if (StringUtil.isEmpty(posterUrl)) {
                showError("分享海报图不能为空！");
                return false;
            } else {
                return true;
            }
        } else {
            showError("微信尚未安装！");
        }

        return false;
    }

    /**
     * Mini program shares are always recorded as target 0 with kind 2. The share is allowed only
     * when both the stored SHOW_MINI_SHARE preference and miniEnabled are true.
     */
    private boolean validateMiniShare() {
        this.wechatType = 0;
        this.shareType = 2;

        boolean enabled = PreferenceStore.getBoolean(context, "SHOW_MINI_SHARE") && miniEnabled;
        if (!enabled) {
            showError("微信小程序分享已被禁止！");
            return false;
        } else if (!wechatClient.isWeChatInstalled()) {
            showError("微信尚未安装！");
            return false;
        } else if (StringUtil.isEmpty(miniTitle)) {
            showError("分享标题不能为空！");
            return false;
        } else if (StringUtil.isEmpty(description)) {
            showError("分享描述不能为空！");
            return false;
        } else if (StringUtil.isEmpty(pageUrl)) {
            showError("分享网址不能为空！");
            return false;
        } else if (StringUtil.isEmpty(miniThumbUrl)) {
            showError("分享略缩图不能为空！");
            return false;
        } else {
            // Same suffix rules as prepareWebpageShare, but with the miniprogram channel and the
            // miniShare values.
            finalUrl = pageUrl;
            // 分享渠道标识
            //分享到小程序
            finalUrl += "&share_channel_source=miniprogram";
            if (anchorData != null) {

                final String type = StringUtil.nullToEmpty(anchorData.getType());
                if (!StringUtil.isEmpty(type)) {
                    if (type.contains("product")) {
                        finalUrl += "&channel=miniShare";
                    } else if (type.contains("scenic")) {
                        finalUrl += "&scenicFrom=miniShare";
                    } else {
                        finalUrl += "&topicFrom=miniShare";
                    }
                }
            }

            return true;
        }
    }

    /**
     * Reports once and clears listener, so only the first outcome of a flow reaches it.
     */
    private void showError(String errMsg) {
        if (listener != null) {
            listener.onShareError(wechatType, shareType, errMsg);
            listener = null;
        }
    }

    private void notifyShareCancel() {
        if (listener != null) {
            listener.onShareCancel(wechatType, shareType);
            listener = null;
        }
    }

    /**
     * The list starts empty and is handed to the handler by reference; the DataSource returned by
     * getBitmap is added afterwards, and the handler closes it through that list once loading
     * ends.
     */
    private void loadBitmap(String imageUrl, final BitmapCallback callback) {
        List<DataSource> dataSources = new LinkedList<>();
        dataSources.add(FrescoUtil.getBitmap(imageUrl, new ImageResultHandler(dataSources, callback)));
    }

    /**
     * Maps a web detail URL to a mini program page and keeps the query. Example:
     * "…/front/index/specialDetails?id=7" gives "/pages/productDetail/specialDetail/index?id=7". A
     * URL with no query keeps a trailing "?", and a null, empty or unmatched URL gives "".
     */
    private String buildMiniPath(String url) {
        if (url == null || url == "") {
            return "";
        }
        String[] path;
        // split takes a regex, so the ? is escaped; when the URL holds more than one ?, only the
        // text between the first two is kept as params.
        path = url.split("\\?");
        String webpageUrl = path[0];
        // a url without a query has no second part
        String params = path.length > 1 ? path[1] : "";
        if (webpageUrl != null) {
            if (webpageUrl.contains("/front/index/entranceTicketDetails")) {
                return "/pages/productDetail/entranceTicketDetail/index?".concat(params);
            } else if (webpageUrl.contains("/front/index/ticketProductDetails")) {
                return "/pages/productDetail/ticketProductDetail/index?".concat(params);
            } else if (webpageUrl.contains("/front/index/specialDetails")) {
                return "/pages/productDetail/specialDetail/index?".concat(params);
            }
        }
        return "";
    }

    /**
     * Also resets finalUrl to the bare page URL, dropping any channel suffix added for an earlier
     * share.
     */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        this.finalUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setAnchorData(AnchorData anchorData) {
        this.anchorData = anchorData;
    }

    public AnchorData getAnchorData() {
        return anchorData;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMiniThumbUrl(String miniThumbUrl) {
        this.miniThumbUrl = miniThumbUrl;
    }

    public void setMiniTitle(String miniTitle) {
        this.miniTitle = miniTitle;
    }

    public String getMiniPath() {
        return miniPath;
    }

    public void setMiniPath(String miniPath) {
        this.miniPath = miniPath;
    }

    public boolean isMiniEnabled() {
        return miniEnabled;
    }

    public void setMiniEnabled(boolean miniEnabled) {
        this.miniEnabled = miniEnabled;
    }

    /**
     * Bridges Fresco results to a BitmapCallback and pairs each load start with onLoadFinished;
     * both the success and the error path close the data sources afterwards.
     */
    private class ImageResultHandler implements FrescoUtil.FetchCallback {

        final List<DataSource> dataSources;
        final BitmapCallback callback;

        ImageResultHandler(List<DataSource> dataSources, BitmapCallback callback) {
            this.dataSources = dataSources;
            this.callback = callback;
        }

        @Override
        public void onSuccess(final Bitmap bitmap) {
            if (listener != null) {
                listener.onLoadFinished();
            }
            // A recycled bitmap cannot be compressed for WeChat, so it is reported as an error
            // instead of being shared.
            if (bitmap == null || bitmap.isRecycled()) {
                showError("图片已被释放！");
            } else {
                // Starts a short URL fetch for the anchored item before the bitmap is handed over.
                if (anchorData != null) {
                    ShortUrlLoader.fetchShortUrl(anchorData.getType(),
                            anchorData.getItem_id(), anchorData.getActivity_id());
                }
                callback.onBitmapReady(bitmap);
            }
            closeDataSources();
        }

        @Override
        public void onError(final String errMsg) {
            if (listener != null) {
                listener.onLoadFinished();
            }
            showError(errMsg);
            closeDataSources();
        }

        /**
         * The image starts loading; onSuccess and onError end it with onLoadFinished.
         */
        @Override
        public void onStart() {
            if (listener != null) {
                listener.onLoadStarted();
            }
        }

        /**
         * Closes each DataSource in the shared list that is still open; exceptions are caught, so
         * cleanup never throws into the callback.
         */
        void closeDataSources() {
            try {
                if (dataSources == null || dataSources.isEmpty()) return;
                for (final DataSource dataSource : dataSources) {
                    if (dataSource != null && !dataSource.isClosed()) {
                        dataSource.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only after a successful load with a usable bitmap; each implementation sets
     * awaitingResult and sends the request.
     */
    private interface BitmapCallback {
        void onBitmapReady(final Bitmap bitmap);
    }
}
