/*
 * Downloads videos for offline play and keeps their state in the private "video" SharedPreferences
 * file. downloadVideo checks that store first. A value starting with "id" names a system
 * DownloadManager job whose progress dialog is reopened, and any other value is a local file path.
 * With neither, it starts the Tencent VOD downloader. When that downloader reports an error,
 * DownloadListener ends in enqueueDownload, which passes the URL to the system DownloadManager and
 * records the job. recordFilePath later swaps the "id" marker for the saved file's path, which
 * getDownloadedPath returns.
 */
package com.mivinor.pmt.video.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.tencent.rtmp.downloader.TXVodDownloadDataSource;
import com.tencent.rtmp.downloader.TXVodDownloadManager;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.base.BasePermissionActivity;

import java.io.File;
import java.net.URI;

/**
 * 视频下载功能支持库
 */
public class DownloadHelper {

    /**
     * Falls back to the system DownloadManager for a direct URL. The file goes under the public
     * Pictures directory, named by the current time in milliseconds. The system notification is
     * hidden because DownloadDialogActivity shows progress for the returned id.
     */
    static void enqueueDownload(String downloadUrl, BaseActivity activity, String fileId) {
        DownloadManager mDownloadManager = (DownloadManager) AppContext.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "示例应用/" + System.currentTimeMillis() + ".mp4");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        long downloadId = mDownloadManager.enqueue(request);

        SharedPreferences preferences = AppContext.getAppContext().getSharedPreferences("video", Context.MODE_PRIVATE);
        // Two entries are written. For download id 42 and fileId "abc", "abc"→"id42" marks the job
        // as in progress for downloadVideo, and "42"→"abc" lets recordFilePath find which video a
        // finished job belongs to.
        preferences.edit().putString(fileId, "id" + downloadId).apply();
        preferences.edit().putString(String.valueOf(downloadId), fileId).apply();

        DownloadDialogActivity.start(activity, downloadId);
    }

    /**
     * Returns a stored value only if it is not an "id" marker and the file still exists. A missing
     * entry, an "id42" marker or a deleted file all give null, and playFileId then streams
     * instead.
     */
    public static String getDownloadedPath(String fileId) {
        SharedPreferences preferences = AppContext.getAppContext().getSharedPreferences("video", Context.MODE_PRIVATE);
        String path = preferences.getString(fileId, "");
        if (path != null && path.length() > 0 && !path.startsWith("id")) {
            File file = new File(path);
            if (file.exists()) {
                return path;
            }
        }
        return null;
    }

    public static void downloadVideo(String fileId, final BasePermissionActivity activity) {
        // The stored state is checked only when the download directory already existed; a freshly
        // created directory goes straight to the Tencent download.
        File downloadFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "示例应用");
        if (!downloadFile.exists()) {
            if (!downloadFile.mkdirs()) {
                activity.showMessage("创建下载目录失败");
                return;
            }
        } else {
            SharedPreferences preferences = activity.getSharedPreferences("video", Context.MODE_PRIVATE);
            String path = preferences.getString(fileId, "");
            if (path != null && path.length() > 0) {
                if (path.startsWith("id")) {
                    // For example, "id42" gives 42. The progress dialog is reopened instead of
                    // starting a second download, unless that download failed.
                    String id = path.substring("id".length());
                    // queryDownloadStatus leaves status 0 when the id has no row, and 0 is not
                    // STATUS_FAILED, so such an id also reopens the dialog.
                    if (queryDownloadStatus(Long.valueOf(id)).status != DownloadManager.STATUS_FAILED) {
                        DownloadDialogActivity.start(activity, Long.valueOf(id));
                        return;
                    }
                    // A failed system download clears its marker, so the Tencent download below
                    // runs again.
                    preferences.edit().remove(fileId).apply();
                } else {
                    File localFile = new File(path);
                    if (localFile.exists()) {
                        activity.showMessage("文件已成功下载");
                        return;
                    }
                }
            }
        }

        final TXVodDownloadManager downloader = TXVodDownloadManager.getInstance();
        downloader.setDownloadPath(downloadFile.getPath());
        // The listener is bound to this fileId and activity, and it only acts on errors.
        downloader.setListener(new DownloadListener(activity, fileId));

        TXPlayerAuthBuilder authBuilder = new TXPlayerAuthBuilder();
        authBuilder.setAppId(0);//点播 appid，需填入实际值
        authBuilder.setFileId(fileId);

        TXVodDownloadDataSource source = new TXVodDownloadDataSource(authBuilder, 0);
        downloader.startDownload(source);
    }

    /**
     * Snapshot of one system download row; every field stays 0 when the id is not found.
     */
    static class DownloadStatus {
        int downloadBytes;
        int totalSize;
        int status;

        @Override
        public String toString() {
            return "DownloadStatus{" +
                    "downloadBytes=" + downloadBytes +
                    ", totalSize=" + totalSize +
                    ", status=" + status +
                    '}';
        }
    }


    /**
     * 根据 downloadId 查询系统下载器 下载状态信息
     * DownloadManager.STATUS_PAUSED;
     * DownloadManager.STATUS_PENDING;
     * DownloadManager.STATUS_RUNNING;
     * DownloadManager.STATUS_SUCCESSFUL;
     * DownloadManager.STATUS_FAILED
     *
     * @param downloadId
     */
    static DownloadStatus queryDownloadStatus(long downloadId) {
        // Reads the first row matching the id. The finally block closes the cursor even if
        // getColumnIndexOrThrow throws for a missing column.
        DownloadStatus result = new DownloadStatus();
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            DownloadManager manager = (DownloadManager) AppContext.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
            cursor = manager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                result.downloadBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result.totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result.status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    static private final String PERMISSIONS[] = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void recordFilePath(long id, String fileUri) {
        SharedPreferences preferences = AppContext.getAppContext().getSharedPreferences("video", Context.MODE_PRIVATE);
        String fileId = preferences.getString(String.valueOf(id), "");
        File file = new File(URI.create(fileUri));
        preferences.edit().putString(fileId, file.getPath()).apply();
    }
}
