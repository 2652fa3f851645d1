/*
 * Handles a DownloadManager completion broadcast. It reads the download id from the intent and
 * queries DownloadManager for that id, limited to successful downloads. When a row with a
 * non-empty local URI comes back, it passes the id and URI to DownloadHelper.recordFilePath. Any
 * exception during the query is printed, and the cursor is closed in finally either way.
 */
package com.mivinor.pmt.video.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 marks a broadcast without an id, and all work is skipped.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // Because of this status filter, a failed or still-running download returns no row and
            // nothing is recorded.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cursor = null;
            try {
                DownloadManager manager = (DownloadManager) AppContext.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
                cursor = manager.query(query);

                if (cursor != null && cursor.moveToFirst()) {
                    // COLUMN_LOCAL_URI holds a URI string rather than a bare file path, and that
                    // string is what gets recorded.
                    String filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!StringUtil.isEmpty(filePath)) {
                        DownloadHelper.recordFilePath(downloadId, filePath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
