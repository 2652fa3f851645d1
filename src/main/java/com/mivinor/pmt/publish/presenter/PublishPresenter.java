/*
 * Runs the publish flow for a post with images and an optional video. publish fetches an upload
 * token, uploads the video through UploadManager when there is one, uploads each image through the
 * Qiniu uploader, and finally posts the material to PublishApi. The uploading flag keeps a second
 * flow from starting while one is running. cancelUpload and detach stop a flow by setting
 * isCancelled or clearing view, which isInactive checks before view updates. Image tasks share
 * successCount and completedCount on this presenter, and the attempt counter ties each task to its
 * publish call.
 */
package com.mivinor.pmt.publish.presenter;

import android.graphics.BitmapFactory;

import com.sollavex.net.entity.publishdynamic.DynamicPublishInfo;
import com.sollavex.net.entity.publishdynamic.ProductInfo;
import com.sollavex.net.entity.publishdynamic.ProductScenicInfo;
import com.sollavex.net.entity.publishdynamic.PublishDynamicResult;
import com.sollavex.net.entity.publishdynamic.UpLoadImgInfo;
import com.sollavex.net.entity.publishdynamic.UploadToken;
import com.sollavex.net.ext.YcfHttpResponse;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.business.mydynamic.view.PublishDynamicActivity;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.publish.api.PublishApi;
import com.mivinor.pmt.videoupload.UploadListener;
import com.mivinor.pmt.videoupload.UploadManager;
import com.mivinor.pmt.videoupload.UploadRequest;
import com.mivinor.pmt.videoupload.UploadResult;
import com.mivinor.pmt.videoupload.config.UploadConfig;

import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;
import app.rest.Getter;
import app.rest.RestApiService;



import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import rx.internal.util.SubscriptionList;

public class PublishPresenter {

    /**
     * A new one is created by each video upload; cancelUpload cancels the one created last.
     */
    private UploadManager uploadManager;

    static {
        // 为视频上传配置 OkHttpClient
        UploadConfig.setHttpClientGetter(new Getter<OkHttpClient>() {

            // Video uploads reuse the REST client's OkHttpClient. This getter is registered once,
            // when the class is loaded, before any presenter exists.
            @Override
            public OkHttpClient get() {
                return RestApiService.requireInstance().getHttpClient();
            }

        });
    }

    /**
     * Video of the current attempt, set by uploadVideo and cleared by publish. submitPublish reads
     * its width and height and sends 0 for both when it is null.
     */
    private PublishDynamicActivity.VideoInfo pendingInput;

    /*视频上传成功后返回的地址*/
    private String videoUrl;
    private String coverUrl;
    /**
     * videoUrl, coverUrl and videoKey come from a successful UploadResult. They stay null for
     * posts without a video and go unchanged into DynamicPublishInfo.
     */
    private String videoKey;

    /**
     * Holds the token and publish requests. clear() unsubscribes them but leaves the list usable
     * for the next publish, unlike unsubscribe().
     */
    private SubscriptionList subscriptions = new SubscriptionList();

    /**
     * Package-private so ImageUploadCallback can post progress; it is null after detach, which
     * isInactive treats as inactive.
     */
    PublishView view;
    private PublishApi publishApi;
    private SchedulerProvider schedulers;
    /**
     * Set by cancelUpload and reset by the next publish; read through isInactive and by
     * UploadCancelChecker.
     */
    boolean isCancelled;

    /**
     * Counts publish attempts. Image uploads of an earlier, cancelled attempt see another value and
     * stop (ImageUploadTask.isStale).
     */
    int attempt;

    /**
     * Blocks overlapping publishes; cleared by dismissWithMessage, by the publish answer and by
     * cancelUpload.
     */
    private boolean uploading = false;

    public PublishPresenter(PublishView view) {
        this.view = view;
        publishApi = RestApiService.requireInstance().createService(PublishApi.class);
        schedulers = DefaultSchedulerProvider.getInstance();

        // Sizes are in bytes: 512 * 1024 = 524288 for chunkSize and 1024 * 1024 = 1048576 for
        // putThreshhold.
        int kodoMaxBlockSize = 512/*KB*/ * 1024/*B*/;
        int kodoSizePerUpload = 1024/*KB*/ * 1024/*B*/;

        // processNotify is the value handed to connectTimeout, and enableRecorder is the flag
        // handed to useHttps. Uploads therefore use HTTPS unless the URL converter below changes
        // the scheme.
        int processNotify = 10;
        boolean enableRecorder = true;

        int httpTimeout = 60;
        com.qiniu.android.storage.Configuration.Builder builder = new com.qiniu.android.storage.Configuration.Builder();
        builder.chunkSize(kodoMaxBlockSize);
        builder.putThreshhold(kodoSizePerUpload);
        builder.connectTimeout(processNotify);
        builder.useHttps(enableRecorder);
        builder.responseTimeout(httpTimeout);
        // pmt.api.server, when set, points the image uploads at the same server
        final okhttp3.HttpUrl server = okhttp3.HttpUrl.parse(System.getProperty(app.network.ApiClient.SERVER_SETTING, ""));
        // HttpUrl.parse returns null for the empty default or for any text that is not an http or
        // https URL, so the Qiniu defaults stay in place unless the property holds a valid URL.
        // When it does, each upload URL keeps its path and query but takes the scheme, host and
        // port of that server. For example, a server on localhost port 8080 redirects every upload
        // there with the same path.
        if (server != null) {
            builder.zone(com.qiniu.android.common.FixedZone.zone0);
            builder.urlConverter(url -> okhttp3.HttpUrl.parse(url).newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).toString());
        }
        com.qiniu.android.storage.Configuration config = builder.build();

        // A static Qiniu setting, so it applies to the whole process and is set again by each new
        // presenter.
        com.qiniu.android.collect.Config.isRecord = false;

        // The qiniuUploader field assigned here is the one ImageUploadTask calls put on.
        qiniuUploader = new com.qiniu.android.storage.UploadManager(config);
    }

    /**
     * True after detach or cancelUpload. Callbacks check it before touching view, so late answers
     * do nothing.
     */
    final boolean isInactive() {
        return view == null || isCancelled;
    }

    /**
     * Unsubscribes the token and publish requests and drops the view. uploading and isCancelled
     * are left as they are, so running image uploads are ignored through isStale and are not
     * stopped by UploadCancelChecker.
     */
    public void detach() {

        view = null;
        subscriptions.clear();

    }

    /**
     * 取消上传
     */
    public void cancelUpload() {
        // Acts only while uploading. The token and publish requests are unsubscribed and the video
        // upload is cancelled through uploadManager. Image uploads see isCancelled through
        // UploadCancelChecker.
        if (uploading) {
            isCancelled = true;
            uploading = false;
            subscriptions.clear();

            if (view != null)
                view.dissMissUpLoadDialog(null);

            if (uploadManager != null)
                uploadManager.cancel();
        }
    }

    public void onStop() {

    }

    /**
     * uploading is cleared before the inactive check, so a failed attempt unblocks publish even
     * when no view is left to notify.
     */
    private void dismissWithMessage(String message) {
        uploading = false;
        if (isInactive()) {
            return;
        }
        view.dissMissUpLoadDialog(message);
    }

    public boolean isUploading() {
        return uploading;
    }

    public void publish(
            final String content,
            final int productType,
            final ProductInfo productInfo,
            final ProductScenicInfo productScenicInfo,
            final ArrayList<String> imagList,
            final PublishDynamicActivity.VideoInfo videoInfo
    ) {
        // Calls are ignored while an attempt is running, when there is no view, or when imagList
        // is null or empty.
        if (uploading) {
            return;
        }

        if (view == null) {
            return;
        }

        if (imagList == null || imagList.isEmpty()) {
            return;
        }

        uploading = true;
        // Cleared here so a cancel from an earlier attempt does not stop this one; that attempt's
        // image uploads are left behind by the new attempt number.
        isCancelled = false;
        attempt++;
        // Video results from a previous attempt are cleared so they cannot end up in this
        // attempt's DynamicPublishInfo.
        pendingInput = null;
        videoUrl = null;
        coverUrl = null;
        videoKey = null;

        // With a video, the first entry of imagList is not uploaded as an image. For example, a
        // video and 4 paths give count 3, while a video and a single path give count 0, which
        // later goes straight to submitPublish.
        int startIndex = 0;
        if (videoInfo != null) {
            startIndex++;
        }
        final int count = imagList.size() - startIndex;// 图片数量

        view.showUpLoadingDialog("正在发布");

        // One UpLoadImgInfo per image path, in list order. The key is filled in when the token
        // arrives, and the Qiniu path after each upload.
        final ArrayList<UpLoadImgInfo> imagLsit_ = new ArrayList<>(count);
        for (int i = startIndex; i < imagList.size(); i++) {
            String path = imagList.get(i);
            UpLoadImgInfo info = new UpLoadImgInfo();
            info.setImgPath(path);
            imagLsit_.add(info);
        }

        // The token request asks for count keys. It is kept in subscriptions so cancelUpload and
        // detach can unsubscribe it.
        subscriptions.add(
                publishApi.getUploadToken(UserSession.getInstance().getSecurityKey(), count).
                        subscribeOn(schedulers.ioScheduler()).
                        observeOn(schedulers.mainScheduler()).
                        subscribe(new rx.Subscriber<YcfHttpResponse<UploadToken>>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissWithMessage("上传失败，请稍后尝试...");
                            }

                            @Override
                            public void onNext(YcfHttpResponse<UploadToken> response) {

                                // Drops the answer when the presenter was detached or cancelled
                                // while the request ran.
                                if (isInactive()) {
                                    return;
                                }

                                // Only code 1000 with content goes on; any other answer ends the
                                // attempt with the generic failure message.
                                if (response.getCode() == 1000 &&
                                        response.getContent() != null) {

                                    String token = response.getContent().getToken();
                                    String imagStaticUrl = response.getContent().getImagStaticUrl();

                                    // 为每个图片设置服务端下发的上传 key
                                    for (int i = 0; i < response.getContent().getKeyList().size(); i++) {
                                        String key = response.getContent().getKeyList().get(i);
                                        imagLsit_.get(i).setImgKey(key);
                                    }

                                    // Without a video the images are uploaded at once; with a
                                    // video they wait until uploadVideo reports success.
                                    if (videoInfo == null) {

                                        uploadImages(content, productType, productInfo, productScenicInfo,
                                                imagLsit_, token, imagStaticUrl);

                                    } else {

                                        // 视频上传签名
                                        String signature = response.getContent().getVideoSignature();
                                        uploadVideo(videoInfo, signature, content, productType, productInfo,
                                                productScenicInfo, imagLsit_, token, imagStaticUrl);

                                    }

                                } else {
                                    dismissWithMessage("上传失败，请稍后尝试...");
                                }

                            }

                        })
        );

    }

    /**
     * The token parameter carries the video signature from the token answer. imageToken is the
     * Qiniu token passed on to uploadImages.
     */
    private void uploadVideo(PublishDynamicActivity.VideoInfo videoInfo, String token, final String content, final int productType, final ProductInfo productInfo, final ProductScenicInfo productScenicInfo, final ArrayList<UpLoadImgInfo> imagLsit_, final String imageToken, final String imageStaticUrl) {
        pendingInput = videoInfo;

        String ak = "<UPLOAD_CLIENT_ID>";
        // The manager is kept in the field so cancelUpload can reach it.
        uploadManager = new UploadManager(AppContext.getAppContext(), ak);
        uploadManager.setListener(new UploadListener() {
            @Override
            public void onProgress(long progress, long total) {
                if (isInactive()) {
                    return;
                }
                // Percentage from bytes: 512 of 2048 gives 25. The text caps the value at 100.
                int progressPer = (int) (progress * 100 / total);

                String str = "正在上传视频(" + ((progressPer <= 100) ? progressPer : 100) + "%)...";
                view.setUpLoadingProcess(str);
            }

            @Override
            public void onComplete(UploadResult result) {
                // Code 0 is success: the three video results are stored for submitPublish and the
                // image uploads start. Any other code ends the attempt.
                if (result.code == 0) {

                    videoUrl = result.videoUrl;
                    coverUrl = result.coverUrl;
                    videoKey = result.videoKey;

                    // 上传图片
                    uploadImages(content, productType, productInfo, productScenicInfo, imagLsit_, imageToken, imageStaticUrl);

                } else {
                    dismissWithMessage("上传失败，请稍后尝试...");
                }
            }
        });

        UploadRequest request = new UploadRequest();
        request.signature = token;
        request.videoPath = videoInfo.videoPath;

        // 不能带 file: 前缀
        String coverPath = videoInfo.coverPath.replace("file:", "");
        request.coverPath = coverPath;

        uploadManager.upload(request);
    }

    private void uploadImages(final String content, final int productType, final ProductInfo productInfo, final ProductScenicInfo productScenicInfo,
                              final ArrayList<UpLoadImgInfo> imagList_, final String token, final String imagStaticUrl) {

        // count is the number of images left after the video entry was skipped.
        final int count = imagList_.size();

        // 没有需要上传的图片时，直接提交素材数据
        if (count == 0) {

            submitPublish(content, productType, productInfo, productScenicInfo, imagList_);

            return;
        }

        // 初始化
        successCount = 0;
        // Both counters live on the presenter and are shared by all tasks of this call. Stale
        // tasks from an earlier attempt return in ImageUploadCallback before touching them.
        completedCount = 0;

        // Run by the callback whose completion brings completedCount up to count. It submits only
        // if every image succeeded. For example, with 3 images of which 2 succeed, the counters
        // end at 3 and 2 and the attempt fails.
        final Runnable onAllDone = new Runnable() {

            @Override
            public void run() {

                if (isInactive()) {
                    return;
                }

                if (successCount != count) {

                    dismissWithMessage("上传失败，请稍后尝试...");

                } else {

                    submitPublish(content, productType, productInfo, productScenicInfo, imagList_);

                }

            }

        };

        // Each image gets its own ImageUploadTask, which carries the attempt number in effect now.
        for (int i = 0; i < count; i++) {

            final UpLoadImgInfo source = imagList_.get(i);

            FrescoUtil.getBitmap(source.getImgPath(),
                    new ImageUploadTask(this, source, token, count, imagStaticUrl, onAllDone)
            );

        }
    }

    /**
     * Builds DynamicPublishInfo from the uploaded images and the chosen product, then posts it.
     */
    private void submitPublish(String content, final int productType, final ProductInfo productInfo, ProductScenicInfo productScenicInfo, ArrayList<UpLoadImgInfo> imagList_) {

        // All ids default to 0; only productType 1 and 2 fill any of them.
        int goodsId = 0;
        int activityId = 0;
        int scenicId = 0;
        int storeId = 0;

        // productType 1 sends the goods id, and sends the activity id only when getIsActivity() is
        // 1.
        if (productType == 1) {
            goodsId = productInfo.getGoodsId();
            if (productInfo.getIsActivity() == 1) { // 判断是否是活动商品
                activityId = Integer.valueOf(productInfo.getActivityId());
            }
        } else if (productType == 2) {
            // productType 2 prefers the scenic id, falls back to the hotel scenic id, and leaves 0
            // when both are 0. The store id is later sent as a string.
            if (productScenicInfo.getScenicId() != 0) {
                scenicId = productScenicInfo.getScenicId();
            } else if (productScenicInfo.getHotelScenicId() != 0) {
                scenicId = productScenicInfo.getHotelScenicId();
            }
            storeId = productScenicInfo.getStoreId();
        }

        List<DynamicPublishInfo.Image> images = new ArrayList<>();
        int imgWidth;
        int imgHeight;
        // Images are listed in the order of imagList_. Each carries the Qiniu path set by
        // ImageUploadCallback and the size read from the local file.
        for (int i = 0; i < imagList_.size(); i++) {
            UpLoadImgInfo upLoadImgInfo = imagList_.get(i);

            // getPath() drops the URI scheme, so a file URI becomes the plain file path that
            // BitmapFactory opens.
            String imgPath = URI.create(upLoadImgInfo.getImgPath()).getPath();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // decodeFile fills outWidth and outHeight in the options, and only those two values
            // are used.
            BitmapFactory.decodeFile(imgPath, options);
            imgWidth = options.outWidth;
            imgHeight = options.outHeight;

            images.add(new DynamicPublishInfo.Image(upLoadImgInfo.getQiniuImgPath(), imgWidth, imgHeight));
        }

        // 提交信息
        int videoWidth = pendingInput == null ? 0 : pendingInput.width;
        int videoHeight = pendingInput == null ? 0 : pendingInput.height;
        DynamicPublishInfo dynamicPublishInfo = new DynamicPublishInfo(
                content,
                goodsId,
                activityId,
                scenicId,
                String.valueOf(storeId),
                images,
                videoKey,
                videoUrl,
                coverUrl,
                videoWidth,
                videoHeight
        );

        // Kept in subscriptions so cancelUpload and detach can unsubscribe it.
        subscriptions.add(
                publishApi.publishMaterial(dynamicPublishInfo, UserSession.getInstance().getSecurityKey()).
                        subscribeOn(schedulers.ioScheduler()).
                        observeOn(schedulers.mainScheduler()).
                        subscribe(new rx.Subscriber<YcfHttpResponse<PublishDynamicResult>>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissWithMessage("上传失败，请稍后尝试...");
                            }

                            @Override
                            public void onNext(YcfHttpResponse<PublishDynamicResult> response) {

                                // Cleared before the inactive check so the presenter can publish
                                // again even after the view was detached.
                                uploading = false;

                                if (isInactive()) {
                                    return;
                                }

                                PublishDynamicResult result = response.getContent();

                                // Moderation findings are checked before the response code. Image
                                // findings take precedence over sensitive words, and either one
                                // ends the flow with no message.
                                if (result != null) {

                                    ArrayList<String> antiporn = result.getAntiporn();
                                    ArrayList<String> watermark = result.getWatermark();

                                    ArrayList<String> sensitiveWords = result.getSensitiveWords();

                                    if ((antiporn != null && !antiporn.isEmpty()) || (watermark != null && !watermark.isEmpty())) {
                                        view.showImgError(antiporn, watermark);

                                        dismissWithMessage(null);

                                        return;
                                    }

                                    if (sensitiveWords != null && !sensitiveWords.isEmpty()) {
                                        dismissWithMessage(null);

                                        view.showSensitiveWords(sensitiveWords);

                                        return;
                                    }

                                }

                                // Only code 1000 with no findings counts as published.
                                if (response.getCode() == 1000) {

                                    view.setUpLoadingProcess("发布完成");

                                    view.upLoadFinish();

                                } else {

                                    dismissWithMessage("上传失败，请稍后尝试...");
                                }
                            }

                        })
        );

    }

    /**
     * Shared Qiniu uploader built in the constructor.
     */
    com.qiniu.android.storage.UploadManager qiniuUploader;

    /**
     * Reset by uploadImages and advanced by ImageUploadCallback: completedCount grows for every
     * finished image, and successCount only when a key came back.
     */
    int successCount;
    int completedCount;

}
