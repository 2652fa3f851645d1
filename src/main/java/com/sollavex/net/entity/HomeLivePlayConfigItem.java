/*
 * A read-only description of one live broadcast entry: its id, city codes, preview text and
 * picture, start time and status. No setter or constructor assigns the fields, and the primitive
 * start time and status read 0 when never assigned.
 */
package com.sollavex.net.entity;

public class HomeLivePlayConfigItem {
    private String cityCodes;
    private String liveId;
    private String previewNotice;
    private String previewPic;
    private long startTime;
    private int status;

    public String getCityCodes() {
        return cityCodes;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getPreviewNotice() {
        return previewNotice;
    }

    public String getPreviewPic() {
        return previewPic;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }
}
