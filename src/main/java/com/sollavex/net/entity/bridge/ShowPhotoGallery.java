/*
 * Read-only gallery request holding photo URLs, a video file id and curIndex; curIndex is not
 * checked against the size of photoUrls here.
 */
package com.sollavex.net.entity.bridge;

import java.util.List;

public class ShowPhotoGallery {
    private List<String> photoUrls;
    private String videoFileId;
    private int curIndex;

    public int getCurIndex() {
        return curIndex;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public String getVideoFileId() {
        return videoFileId;
    }
}
