/*
 * Wraps the Fresco image pipeline for three jobs: showing a URL in a DraweeView, fetching one
 * decoded static bitmap for a FetchCallback, and saving a list of images to shared storage for a
 * SaveCallback. Each entry point first passes the address through toHttpsUrl. Saving uses
 * saveBitmapFile on API 26 and above and saveBitmapToGallery below it. Both store the saved
 * location under the image URL in the "PosterMediaPresenter" prefs, and findSavedFile reads that
 * back to skip images already on disk and to report a directory and path. downloadBitmaps handles
 * one image at a time, starting the next from the previous one's result callback, and adds each
 * DataSource it starts to the caller's list so closeDataSources can close them when the run ends
 * or fails.
 */
package com.mivinor.pmt.common.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sollavex.utils.FileBase;
import com.sollavex.utils.MediaUtils;
import com.sollavex.utils.PrefsHelper;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.base.BaseActivity;

import com.facebook.common.executors.UiThreadImmediateExecutorService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FrescoUtil {
    private static String loadErrorMessage = "图片获取失败，请稍后重试";
    private static String saveErrorMessage = "图片保存失败";

    /**
     * Per-activity lists of pipeline requests; cancelRequests takes an activity's list out of the
     * map and closes every source in it.
     */
    private static HashMap<BaseActivity, ArrayList<DataSource>> activityRequests = new HashMap<>();


    public static void cancelRequests(BaseActivity activity) {
        // Removing the entry before closing means a second call for the same activity gets null
        // and does nothing.
        final ArrayList<DataSource> requests = activityRequests.remove(activity);
        if (requests != null) {
            for (DataSource request : requests) {
                request.close();
            }
        }
    }

    /**
     * Only downloads the encoded image into Fresco's disk cache, without decoding it; the string
     * is the caller id passed to the pipeline.
     */
    public static void prefetchToDiskCache(String url) {
        final ImageRequest imgRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        Fresco.getImagePipeline().prefetchToDiskCache(imgRequest, "frescoUtilPrefetchToDiskCache");
    }

    /**
     * The listener may be null. Each controller event is handled by the base listener first and
     * then forwarded. Animated images start playing on their own, and a failed load keeps the
     * image already shown.
     */
    public static void loadInto(DraweeView iv, String url, ImageLoadListener listener) {
        // 没有协议头的地址补上 https:
        url = toHttpsUrl(url);
        final PipelineDraweeControllerBuilder constBuilder = Fresco.newDraweeControllerBuilder().setUri(url);
        constBuilder.setAutoPlayAnimations(true);
        constBuilder.setRetainImageOnFailure(true);
        constBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
            @Override
            public void onIntermediateImageSet(String id, ImageInfo inter) {
                super.onIntermediateImageSet(id, inter);
                if (listener != null) {
                    listener.onIntermediateImageSet(id, inter);
                }
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (listener != null) {
                    listener.onFinalImageSet(id, imageInfo, animatable);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (listener != null) {
                    listener.onFailure(id, throwable);
                }
            }
        });

        iv.setController(constBuilder.build());
    }

    private static String toHttpsUrl(String url) {
        if (url != null && !url.contains(":/")) {
            url = "https:" + url;
        }
        return url;
    }

    /**
     * Used below API 26. It inserts the bitmap into MediaStore and stores the returned content URI
     * string under the url key. It then resolves that URI to a file path so the media scanner can
     * be told about the file. It returns false only when insertImage gives an empty or null
     * result.
     */
    private static boolean saveBitmapToGallery(String url, Bitmap bitmap) {
        final String savePath = MediaStore.Images.Media.insertImage(
                AppContext.getAppContext().getContentResolver(), bitmap, "sampleposter", "示例应用海报");
        if (StringUtil.isEmpty(savePath)) return false;
        new PrefsHelper(AppContext.getAppContext(), "PosterMediaPresenter").putString(url, savePath);
        final String realPath = getPathFromUri(Uri.parse(savePath));
        final File file = new File(realPath);
        AppContext.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    /**
     * Used on API 26 and above. It stores the plain file path from saveBitmap under the url key,
     * so findSavedFile can check it directly without converting a URI.
     */
    private static boolean saveBitmapFile(String url, Bitmap bitmap) {
        final String fileUri = saveBitmap(bitmap);
        if (StringUtil.isEmpty(fileUri)) return false;
        new PrefsHelper(AppContext.getAppContext(), "PosterMediaPresenter").putString(url, fileUri);
        AppContext.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileUri))));
        return true;
    }

    /**
     * @return 图片文件的目录  和 图片文件的路径
     */
    private static String[] findSavedFile(String url) {
        // The stored value is a file path on API 26+ and a content URI below it, matching the two
        // save methods, so older devices convert the URI back to a path before checking it.
        final String savedUri;
        final AppContext appContext = AppContext.getAppContext();
        final PrefsHelper prefs = new PrefsHelper(appContext, "PosterMediaPresenter");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            savedUri = prefs.getString(url);
        } else {
            final String absolutePath = prefs.getString(url);
            if (!StringUtil.isEmpty(absolutePath)) {
                savedUri = getPathFromUri(Uri.parse(absolutePath));
            } else {
                savedUri = "";
            }
        }
        // A record whose file has since been deleted counts as not saved and gives null, so
        // callers download the image again.
        if (!StringUtil.isEmpty(savedUri) && FileBase.exists2(savedUri)) {
            // Index 0 is the parent directory, or "" if there is none, and index 1 is the full
            // path; "/storage/Pictures/app/1.jpg" gives {"/storage/Pictures/app",
            // "/storage/Pictures/app/1.jpg"}.
            return new String[]{StringUtil.nullToEmpty(new File(savedUri).getParent()), savedUri};
        }
        return null;
    }

    /**
     * KitKat and above delegate to MediaUtils.getPath; older versions query the content resolver
     * for the URI.
     */
    private static String getPathFromUri(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return MediaUtils.getPath(AppContext.getAppContext(), uri);
        } else {
            return MediaUtils.queryPath(AppContext.getAppContext().getContentResolver(), uri, null);
        }
    }

    /**
     * 保存图片
     *
     * @return 图片文件的路径
     */
    public static String saveBitmap(Bitmap bmp) {
        // Writes Pictures/示例应用/<currentTimeMillis>.jpg at JPEG quality 100. Returns "" when
        // the folder is missing and cannot be created, or when the file cannot be written.
        final File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File appDir = new File(sd, "示例应用");
        if (!appDir.exists() && !appDir.mkdirs()) {
            return "";
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            final boolean compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The stream is flushed and closed before the compress result is checked, so it is
            // released even when compression reports failure.
            fos.flush();
            fos.close();
            if (!compressed) {
                return "";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        // This path is what saveBitmapFile stores in prefs and what findSavedFile later checks
        // with FileBase.exists2.
        return file.getPath();
    }

    /**
     * 开始获取bitmap
     */
    public static DataSource getBitmap(String url, FetchCallback callback) {
        // Without a callback there is nowhere to report, so no request starts and null is
        // returned; callers must handle a null source.
        if (callback == null) return null;
        if (StringUtil.isEmpty(url)) {
            callback.onError("图片地址不能为空！");
            return null;
        }
        // 没有协议头的地址补上 https:
        final String urlFinal = toHttpsUrl(url);


        // onStart runs synchronously before the fetch, and only once the URL has passed the empty
        // check.
        callback.onStart();
        final ImageDecodeOptionsBuilder builder = ImageDecodeOptions.newBuilder();
        // Forcing a static image decodes only the first frame of an animated image, so the
        // subscriber always receives a single Bitmap.
        builder.setForceStaticImage(true);
        ImageDecodeOptions config = builder.build();
        final ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urlFinal));
        requestBuilder.setImageDecodeOptions(config);
        final ImageRequest frescoRequest = requestBuilder.build();

        // 异步调用
        final DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(frescoRequest, "frescoUtilGetBitmap");
        // UiThreadImmediateExecutorService delivers results on the main thread, running them at
        // once if already there, so callback code can touch views.
        dataSource.subscribe(new BitmapFetchSubscriber(callback), UiThreadImmediateExecutorService.getInstance());

        // The caller may close the returned source to cancel the fetch.
        return dataSource;
    }

    /**
     * 保存图片到local
     * 可以保存多张
     */
    public static void downloadBitmaps(final List<String> imgs, final int i,
                                       final List<DataSource> drs, final SaveCallback callback) {
        // Precondition: i must be a valid index into imgs, because imgs.get(i) is not
        // bounds-checked. A run starts with i = 0 and a mutable, usually empty drs list. Every
        // path that ends the run closes all sources collected in drs.
        if (callback == null) {
            closeDataSources(drs);
            return;
        }
        if (imgs == null || imgs.isEmpty()) {
            callback.onError("图片路径为空！");
            closeDataSources(drs);
            return;
        }
        final String urlBeforeFormat = imgs.get(i);
        if (StringUtil.isEmpty(urlBeforeFormat)) {
            callback.onError("图片路径为空！");
            closeDataSources(drs);
            return;
        }
        // onStart gets a 1-based number, so for three images index 0 reports onStart(1, 3) and
        // isLast becomes true at index 2.
        final int curNo = i + 1;
        final int allCount = imgs.size();
        final boolean isLast = i == allCount - 1;
        // 没有协议头的地址补上 https:
        final String url = toHttpsUrl(urlBeforeFormat);

        // An image already on disk gets no onStart or onProgress. The run moves straight to the
        // next index, or reports success if this was the last image.
        final String[] cachedFile = findSavedFile(url);
        if (cachedFile != null) {  // 图片已下载，直接通知成功
            if (isLast) {
                // onSuccess reports the directory and path of the last image in the list.
                callback.onSuccess(cachedFile[0], cachedFile[1]);
                closeDataSources(drs);
            } else {
                downloadBitmaps(imgs, curNo, drs, callback);
            }
            return;
        }
        callback.onStart(curNo, allCount);

        final ImageDecodeOptionsBuilder builder = ImageDecodeOptions.newBuilder();
        builder.setForceStaticImage(true);
        ImageDecodeOptions config = builder.build();
        final ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        requestBuilder.setImageDecodeOptions(config);
        final ImageRequest frescoRequest = requestBuilder.build();

        // 异步调用
        final DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(frescoRequest, "frescoUtilGetBitmap");
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onProgressUpdate(dataSource);
                final float progress = dataSource.getProgress();
                // Pipeline progress runs from 0.0 to 1.0 and is scaled to a percent, with the cast
                // truncating: 0.457 gives 45.
                callback.onProgress((int) (progress * 100));
            }

            @Override
            protected void onNewResultImpl(final Bitmap bmpTemp) {
                if (bmpTemp != null && !bmpTemp.isRecycled()) {
                    final boolean saved;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        saved = saveBitmapFile(url, bmpTemp);
                    } else {
                        saved = saveBitmapToGallery(url, bmpTemp);
                    }
                    if (saved) {
                        // Reading the record back confirms the file exists and supplies the
                        // directory. If the save or this check fails, control falls through to the
                        // error below.
                        final String[] savedFiles = findSavedFile(url);
                        if (savedFiles != null) {
                            if (isLast) {
                                callback.onSuccess(savedFiles[0], savedFiles[1]);
                                closeDataSources(drs);
                            } else {
                                // The next image is requested from inside this result callback, so
                                // images download strictly one after another.
                                downloadBitmaps(imgs, i + 1, drs, callback);
                            }
                            return;
                        }
                    }
                }
                // One failed image ends the whole run: later images are not attempted and all
                // collected sources are closed.
                callback.onError(saveErrorMessage);
                closeDataSources(drs);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onError(saveErrorMessage);
                closeDataSources(drs);
            }
        }, UiThreadImmediateExecutorService.getInstance());

        // 将dataSource放入集合
        drs.add(dataSource);
    }

    /**
     * Null and already-closed entries are skipped. Any exception, including one from a null list,
     * is printed and ends the loop.
     */
    public static void closeDataSources(List<DataSource> drs) {
        try {
            for (DataSource dr : drs) {
                if (dr != null && !dr.isClosed()) {
                    dr.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface FetchCallback {
        void onStart();

        void onSuccess(Bitmap bitmap);

        void onError(String errorMsg);
    }

    /**
     * onStart gets the 1-based number of the image and the total count, and onProgress gets the
     * current image's percent from 0 to 100.
     */
    public interface SaveCallback {
        void onStart(int i, int allCount);

        void onError(String errorMsg);

        void onSuccess(String imgDir, String firstImgPath);

        void onProgress(int progress);
    }

    public interface EmptyCallback {
    }

    /**
     * loadInto forwards the controller's intermediate, final and failure events to this listener
     * unchanged.
     */
    public interface ImageLoadListener {
        void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable);

        void onIntermediateImageSet(String id, Object data);

        void onFailure(String id, Throwable throwable);
    }

    /**
     * Turns a single fetch result into FetchCallback calls; a null or recycled bitmap counts as an
     * error. Fresco guarantees the bitmap only while onNewResultImpl runs, so onSuccess sees it
     * within that window.
     */
    private static final class BitmapFetchSubscriber extends BaseBitmapDataSubscriber {
        final FetchCallback callback;

        BitmapFetchSubscriber(FetchCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onNewResultImpl(Bitmap bmpTemp) {
            if (callback == null) return;
            if (bmpTemp != null && !bmpTemp.isRecycled()) {
                callback.onSuccess(bmpTemp);
            } else {
                callback.onError(loadErrorMessage);
            }
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            if (callback == null) return;
            callback.onError(loadErrorMessage);
        }
    }
}
