/*
 * Holds the values used for an upload: an image static URL, a token, a video signature and a list
 * of keys.
 */
package com.sollavex.net.entity.publishdynamic;

import java.util.List;

public class UploadToken {

    private String imagStaticUrl;
    private String token;
    /**
     * videoSignature has a getter but no setter, so it stays null unless filled by means other
     * than these methods.
     */
    private String videoSignature;
    private List<String> keyList;

    public String getImagStaticUrl() {
        return imagStaticUrl;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    public String getToken() {
        return token;
    }

    public String getVideoSignature() {
        return videoSignature;
    }

    public void setImagStaticUrl(String imagStaticUrl) {
        this.imagStaticUrl = imagStaticUrl;
    }

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
