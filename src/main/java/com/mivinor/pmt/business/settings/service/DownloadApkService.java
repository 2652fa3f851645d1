/*
 * Downloads an app update package through the system DownloadManager, shows its progress in the
 * service's own notification, and opens the package installer once the file is complete.
 * onStartCommand builds one request from the "url" extra, and startDownload enqueues it and starts
 * a one-second poll. Each poll result is posted to the main thread to redraw the notification.
 * Tapping the notification sends a package-scoped broadcast to the service's own receiver, which
 * cancels or re-enqueues the download. The same receiver installs the file when the download
 * completes. The destroyed flag is set in onDestroy and read by the receiver and the poll
 * callback, so late callbacks do nothing after teardown.
 */
package com.mivinor.pmt.business.settings.service;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.mivinor.pmt.R;
import com.sollavex.utils.DeviceUtil;
import com.sollavex.utils.StringUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public final class DownloadApkService extends Service {

    private String appName;
    /**
     * Built once per start command and reused by every startDownload call, so a retry enqueues the
     * same URL and destination again.
     */
    DownloadManager.Request downloadRequest;
    private DownloadManager downloadManager;
    /**
     * Created while the service is constructed on the main thread, so runnables posted here run on
     * the main thread.
     */
    private Handler mainHandler = new Handler();
    private boolean destroyed;
    /**
     * -1 means nothing has been enqueued; it is replaced by each enqueue, so only the latest
     * download is tracked.
     */
    private long downloadId = -1L;
    private RepeatingTask timer;
    /**
     * Assigned in onStartCommand; updateNotification does nothing while it is still null.
     */
    private NotificationManager notificationManager;

    /**
     * Handles notification taps and download completion for this service's own download. Every
     * path except restart and a completion without a successful row clears the notification and
     * stops the service.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (destroyed)
                return;
            String action = intent.getAction();
            switch (action) {
                case "action_cancel_download":
                    if (downloadManager != null && downloadId != -1L) {
                        downloadManager.remove(downloadId);
                    }
                    break;
                case "ACTION_RESTART":
                    startDownload();
                    // Returning here skips the teardown below, so the service keeps running and
                    // polling the new download.
                    return;
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE: {
                    long actionId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                    // A completion for any other id skips this block but still reaches the
                    // teardown below.
                    if (actionId != -1L && actionId == downloadId) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(actionId);
                        // With the status filter, a failed download yields an empty cursor, which
                        // takes the early return below.
                        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                        Cursor cursor = null;
                        try {
                            cursor = downloadManager.query(query);
                            if (cursor != null && cursor.moveToFirst()) {
                                //下载成功后，查询下载文件的uri,进行安装
                                String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                if (!StringUtil.isEmpty(fileUri)) {
                                    String apkPath = Uri.parse(fileUri).getPath();
                                    installApk(apkPath);
                                }
                            } else {
                                // Keeps the service and its "failed, tap to retry" notification
                                // alive, so the restart action can still be received.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (cursor != null && !cursor.isClosed())
                                    cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                break;
                default:
                    break;
            }
            // Removes the progress notification and its channel before the service stops itself.
            if (notificationManager != null) {
                notificationManager.cancel(R.drawable.logo_notify);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.deleteNotificationChannel("1");
                }
            }
            stopSelf();
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_cancel_download");
        filter.addAction("ACTION_RESTART");
        // From API 33 the receiver must be registered with an explicit export flag. The in-app
        // actions are not exported. The completion broadcast comes from the system download
        // component, so it is registered as exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(receiver, filter);
        }
        appName = getResources().getString(R.string.app_name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Also cancels the poll timer, so no further progress queries are made.
        unregisterReceiver(receiver);
        if (timer != null)
            timer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "1" must match the id used by the notification builder and by the
            // channel deletion in the receiver.
            NotificationChannel notificationChannel = new NotificationChannel("1", "channelName1", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Any exception while building or enqueuing the request stops the service. An example is a
        // URL scheme that DownloadManager.Request rejects.
        try {
            String url = intent.getStringExtra("url");
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            downloadRequest = new DownloadManager.Request(Uri.parse(url));
            // The file has a fixed name in the app-specific external Downloads directory.
            downloadRequest.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS,
                    "ykzpmt.apk");
            downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            downloadRequest.setAllowedOverRoaming(true);
            // Hides the system's own download notification; progress is shown only through
            // updateNotification.
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            startDownload();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        // If the process is killed, the same intent is delivered again, so the download is rebuilt
        // and enqueued anew.
        return START_REDELIVER_INTENT;
    }

    public static boolean isServiceRunning(Context ctx) {
        // Matches by fully qualified class name, so this string must change if the class is moved
        // or renamed.
        return DeviceUtil.isServiceRunning(ctx, "com.mivinor.pmt.business.settings.service.DownloadApkService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 安装apk
     */
    private void installApk(String apkPath) {
        Context context = getApplicationContext();
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        // Starting an activity from a service context requires a new task.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本 >= 24，使用FileProvider安装应用程序
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            apkUri = FileProvider.getUriForFile(context, "com.mivinor.pmt.FileProvider", new File(apkPath));
        } else {
            apkUri = Uri.parse("file://" + apkPath);
        }
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        startActivity(install);
    }

    /**
     * 根据下载id查询下载进度, 返回int[]{当前完成大小,总大小,状态码,原因}, 没有相关记录返回默认值{-1,-1,0,-1}
     */
    private int[] queryProgress(long id) {
        // Slots are downloaded bytes, total bytes, status and reason. Status 0 matches no
        // DownloadManager status, so updateNotification shows empty text and no tap action.
        int[] result = new int[]{-1, -1, 0, -1};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor c = null;
        try {
            // Called on the Timer's background thread, not the main thread.
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                result[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                result[3] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    private void startDownload() {

        // Shows the "preparing" state before the first poll result arrives.
        updateNotification(null);

        downloadId = downloadManager.enqueue(downloadRequest);
        // Cancels any earlier poll so that only one timer queries the current downloadId.
        if (timer != null) {
            timer.cancel();
        }
        timer = new RepeatingTask(1000, new TimerTask() {
            @Override
            public void run() {
                final int[] progress = queryProgress(downloadId);
                // Notification updates and the destroyed check both happen on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed)
                            return;
                        updateNotification(progress);
                    }
                });
            }
        });
        timer.start();
    }


    private final void updateNotification(int[] p) {
        if (notificationManager == null)
            return;
        final Context context = getApplicationContext();

        String contentTitle = "";
        String contentText = "(点击可取消下载)";
        int progress = 0;
        Intent intent = null;
        // A null array means no poll result yet; the text matches the pending state.
        if (p == null) {
            contentTitle = "正在准备下载" + appName + "升级包";
            intent = new Intent("action_cancel_download");
        } else {
            int cur = p[0];
            int total = p[1];
            int status = p[2];
            int reason = p[3];
            // The status chooses title, text, progress bar value and tap action. Failure taps
            // restart the download, and paused, pending and running taps cancel it.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                contentText = "";
                contentTitle = appName + "升级包下载成功！";
                progress = 100;
            } else if (status == DownloadManager.STATUS_FAILED) {
                String msg;
                switch (reason) {
                    case DownloadManager.ERROR_FILE_ERROR:
                        msg = "文件系统错误";
                        break;
                    case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                        msg = "安装包已经存在";
                        break;
                    case DownloadManager.ERROR_CANNOT_RESUME:
                        msg = "无法恢复下载";
                        break;
                    case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                        msg = "无法找到存储设备";
                        break;
                    case DownloadManager.ERROR_HTTP_DATA_ERROR:
                        msg = "HTTP数据错误";
                        break;
                    case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                        msg = "存储空间不足";
                        break;
                    case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                        msg = "过多重定向";
                        break;
                    case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                        msg = "无法处理的HTTP返回码";
                        break;
                    default:
                        msg = "未知的错误";
                        break;
                }
                contentText = msg + " 请点击重试";
                contentTitle = "下载失败！";
                progress = percentOf(cur, total);
                intent = new Intent("ACTION_RESTART");
            } else if (status == DownloadManager.STATUS_PAUSED) {
                String msg;
                switch (reason) {
                    case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                        msg = "正在等待WIFI连接";
                        break;
                    case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                        msg = "正在等待网络可用";
                        break;
                    case DownloadManager.PAUSED_WAITING_TO_RETRY:
                        msg = "正在等待重试";
                        break;
                    default:
                        msg = "未知的错误";
                        break;
                }
                contentText = msg + "(点击可取消下载)";
                contentTitle = "下载暂停";
                progress = percentOf(cur, total);
                intent = new Intent("action_cancel_download");
            } else if (status == DownloadManager.STATUS_PENDING) {
                contentTitle = "正在准备下载" + appName + "升级包";
                intent = new Intent("action_cancel_download");
            } else if (status == DownloadManager.STATUS_RUNNING) {
                contentTitle = "正在下载" + appName + "升级包";
                progress = percentOf(cur, total);
                contentText = progress + "%(点击可取消下载)";
                intent = new Intent("action_cancel_download");
            } else {
                // For an unknown status the title stays empty and intent stays null, so the
                // notification has no tap action.
                contentText = "";
            }
        }

        Notification.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new Notification.Builder(context, "1");
        } else {
            notificationBuilder = new Notification.Builder(context);
        }
        Notification notification = notificationBuilder.setContentTitle(contentTitle)
                .setSmallIcon(R.drawable.logo_notify)
                .setContentText(contentText).setOnlyAlertOnce(true).setAutoCancel(true)
                .setProgress(100, progress, false)
                .build();
        if (intent != null) {
            intent.setPackage(getPackageName());
            // Cancel and restart intents have different actions, so they stay distinct
            // PendingIntents despite the shared request code. setPackage keeps the broadcast
            // inside this app.
            notification.contentIntent = PendingIntent.getBroadcast(this, 34952, intent, 0);
        } else {
            notification.contentIntent = null;
        }
        // The icon resource id doubles as the notification id. Each call replaces the previous
        // notification, and the receiver cancels it by the same id.
        notificationManager.notify(R.drawable.logo_notify, notification);
    }

    private static int percentOf(int cur, int total) {
        // Yields 0 when either value is zero or negative, such as an unknown total of -1. Example:
        // cur 2,500,000 and total 10,000,000 give 0.25 × 100 = 25.
        return (cur > 0 && total > 0) ? (int) (((float) cur) / total * 100) : 0;
    }

    /**
     * A Timer paired with one task. A cancelled Timer cannot be rescheduled, so startDownload
     * creates a new instance for every run.
     */
    private static class RepeatingTask {
        private Timer timer;
        private TimerTask task;
        public final long period;

        public RepeatingTask(long period, TimerTask task) {
            this.task = task;
            this.period = period;
            // The field is always null here, so each instance gets its own Timer thread.
            if (timer == null) {
                timer = new Timer();
            }
        }

        public void start() {
            // Runs the task immediately, then with a fixed delay of period milliseconds between
            // runs.
            timer.schedule(task, 0, period);
        }

        public void cancel() {
            if (timer != null) {
                // Stops the Timer's thread and future runs; cancelling the task as well marks it
                // so it won't run again.
                timer.cancel();
                if (task != null)
                    task.cancel();
            }
        }
    }
}
