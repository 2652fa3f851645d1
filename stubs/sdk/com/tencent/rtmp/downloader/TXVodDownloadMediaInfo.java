// Stand-in for the Tencent LiteAV downloader (not served): one download as reported to the listener.
package com.tencent.rtmp.downloader;

public class TXVodDownloadMediaInfo {

    private final String url;

    public TXVodDownloadMediaInfo(String url) {
        this.url = url;
    }

    /** The media's address; null when the cloud service has not resolved it. */
    public String getUrl() {
        return url;
    }
}
