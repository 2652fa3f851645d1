/*
 * Sends one multipart upload through the OkHttp client from UploadConfig and turns the outcome
 * into an UploadResult. upload builds the form, wraps it in ProgressRequestBody and enqueues it.
 * Progress arrives on the thread that writes the body and completion on OkHttp's callback thread,
 * and both are reposted through mainHandler. The cancelled flag is reset by each upload and set by
 * cancel, and it is checked when a posted runnable runs, so callbacks already queued are dropped
 * as well. Only the latest call is kept for cancel.
 */
package com.mivinor.pmt.videoupload;

import android.content.Context;
import android.os.Handler;

import com.mivinor.pmt.videoupload.config.UploadConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads a video and its cover in one multipart POST (fields accessKey, signature, video, cover)
 * and reads the answer {"code":0,"videoUrl":"...","coverUrl":"...","videoKey":"..."}.
 * Progress and the result are posted to the main thread; nothing is reported after cancel().
 */
public class UploadManager {

    static final String UPLOAD_URL = "https://vod.sample-app.example/appapi/video/upload";

    /**
     * Bound to the main looper of the given context, and every listener call goes through it.
     */
    private final Handler mainHandler;
    private final String accessKey;
    private UploadListener listener;
    private Call call;
    /**
     * Written by upload and cancel and read inside runnables on the main thread, hence volatile.
     */
    private volatile boolean cancelled;

    public UploadManager(Context context, String accessKey) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.accessKey = accessKey;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void upload(UploadRequest request) {
        // The flag is reset first so that a manager cancelled earlier can upload again.
        cancelled = false;
        File video = new File(request.videoPath);
        File cover = new File(request.coverPath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("accessKey", accessKey)
                .addFormDataPart("signature", request.signature)
                .addFormDataPart("video", video.getName(), RequestBody.create(mediaTypeOf(video), video))
                .addFormDataPart("cover", cover.getName(), RequestBody.create(mediaTypeOf(cover), cover))
                .build();

        RequestBody countingBody = new ProgressRequestBody(body, new ProgressRequestBody.Counter() {
            // Starting at -1 guarantees that the first write, even at 0%, is posted.
            private int lastPercent = -1;

            @Override
            public void onWritten(final long written, final long total) {
                // 只在百分比变化时通知
                int percent = total > 0 ? (int) (written * 100 / total) : 0;
                if (percent == lastPercent) {
                    return;
                }
                lastPercent = percent;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The total > 0 check hides progress when the length is unknown (-1),
                        // although completion is still reported.
                        if (!cancelled && listener != null && total > 0) {
                            listener.onProgress(written, total);
                        }
                    }
                });
            }
        });

        Request httpRequest = new Request.Builder()
                .url(UPLOAD_URL)
                .post(countingBody)
                .build();
        call = UploadConfig.getHttpClient().newCall(httpRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A network error, and also a call cancelled through cancel, ends here with the
                // default code of -1.
                complete(new UploadResult());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                UploadResult result = new UploadResult();
                try (ResponseBody responseBody = response.body()) {
                    // For a non-2xx response, the HTTP status becomes the code and the body is not
                    // parsed; for example, 413 gives code 413 with null URLs.
                    if (!response.isSuccessful()) {
                        result.code = response.code();
                    } else {
                        JSONObject json = new JSONObject(responseBody.string());
                        // A missing "code" counts as -1, so a 200 answer without it is not taken
                        // as success.
                        result.code = json.optInt("code", UploadResult.CODE_ERROR);
                        result.videoUrl = json.optString("videoUrl", null);
                        result.coverUrl = json.optString("coverUrl", null);
                        result.videoKey = json.optString("videoKey", null);
                    }
                } catch (JSONException | IOException e) {
                    // An unreadable body or non-JSON text also ends as -1, and complete still runs
                    // once for this response.
                    e.printStackTrace();
                    result.code = UploadResult.CODE_ERROR;
                }
                complete(result);
            }
        });
    }

    /**
     * 取消上传，之后不再回调
     */
    public void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }

    private void complete(final UploadResult result) {
        // The result is posted even after a cancel. The flag is checked when the runnable runs, so
        // a cancel that comes between the post and the run still suppresses the callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onComplete(result);
                }
            }
        });
    }

    private static MediaType mediaTypeOf(File file) {
        // Guessed from the file name's extension only; a name the lookup does not know gets
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }
}
