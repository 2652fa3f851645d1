// Stand-in for the Tencent LiteAV downloader (not served): what to download, a cloud video and a quality.
package com.tencent.rtmp.downloader;

import com.tencent.rtmp.TXPlayerAuthBuilder;

public class TXVodDownloadDataSource {

    private final TXPlayerAuthBuilder authBuilder;
    private final int quality;

    public TXVodDownloadDataSource(TXPlayerAuthBuilder authBuilder, int quality) {
        this.authBuilder = authBuilder;
        this.quality = quality;
    }
}
