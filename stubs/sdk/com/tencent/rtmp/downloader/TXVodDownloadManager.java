// Stand-in for the Tencent LiteAV downloader (not served): the cloud video service is not reachable, so every download fails through the listener.
package com.tencent.rtmp.downloader;

public class TXVodDownloadManager {

    private static final TXVodDownloadManager INSTANCE = new TXVodDownloadManager();

    private String downloadPath;
    private ITXVodDownloadListener listener;

    public static TXVodDownloadManager getInstance() {
        return INSTANCE;
    }

    public void setDownloadPath(String path) {
        downloadPath = path;
    }

    public void setListener(ITXVodDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * The file id can't be resolved to an address without the cloud service: the listener hears
     * onDownloadError with no URL, and nothing is written to the download path.
     */
    public void startDownload(TXVodDownloadDataSource source) {
        if (listener != null) {
            listener.onDownloadError(new TXVodDownloadMediaInfo(null), -1, "下载服务不可用");
        }
    }
}
