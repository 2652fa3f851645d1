/*
 * Describes one downloadable patch: its version, address, checksum text, minimum app version,
 * target system and urgency. Several getter names differ from the fields they read: getMd5 returns
 * fileContent, getMinApiVersionAndroid returns minAppVersion and getPatchVersionAndroid returns
 * version. system, isUrgent and urgentDesc have no setters.
 */
package com.sollavex.net.entity.checkupdate;

import java.io.Serializable;

public class PatchVersion implements Serializable {

    private long timeStamp;
    private String version;
    private String url;
    private String fileContent;
    private String minAppVersion;

    private String system;

    /**
     * Kept as an int, not a boolean; getIsUrgent returns the raw number.
     */
    private int isUrgent;

    private String urgentDesc;

    public int getIsUrgent() {
        return isUrgent;
    }

    public String getMd5() {
        return fileContent;
    }

    public String getMinApiVersionAndroid() {
        return minAppVersion;
    }

    public String getPatchVersionAndroid() {
        return version;
    }

    public String getSystem() {
        return system;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUrgentDesc() {
        return urgentDesc;
    }

    public String getUrl() {
        return url;
    }
    /**
     * This is the value later returned by getMd5.
     */
    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }
    public void setMinAppVersion(String minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
