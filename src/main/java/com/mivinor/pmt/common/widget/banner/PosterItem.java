/*
 * Wraps a poster URL and reduces URL lists to the entries that contain the poster marker.
 */
package com.mivinor.pmt.common.widget.banner;

import java.util.ArrayList;
import java.util.List;

public class PosterItem {
    public String url;

    /**
     * font and posterType are accepted but discarded; only url is kept.
     */
    public PosterItem(String url, String font, int posterType) {
        this.url = url;
    }

    // Only URLs that point at the poster endpoint are kept
    public static List<PosterItem> toPosterItems(List<String> urlList) {
        List<PosterItem> items = new ArrayList<>();
        for (String url : urlList) {
            // indexOf > 0 requires the marker after position 0, so a URL that begins with
            // "getPosterUrl" is excluded.
            if (url.indexOf("getPosterUrl") > 0) {
                items.add(new PosterItem(url, null, 1));
            }
        }
        return items;
    }

    /**
     * Uses the same test as toPosterItems, so index i here matches banner item i.
     */
    public static List<String> filterPosterUrls(List<String> urlList) {
        List<String> posterUrls = new ArrayList<>();
        for (String url : urlList) {
            if (url.indexOf("getPosterUrl") > 0) {
                posterUrls.add(url);
            }
        }
        return posterUrls;
    }
}
