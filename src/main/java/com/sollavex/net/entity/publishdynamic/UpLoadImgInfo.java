/*
 * Tracks one image upload as a key, a local path, a finished flag and a second path string,
 * qiniuImgPath. Each is set separately, and nothing ties them together.
 */
package com.sollavex.net.entity.publishdynamic;

public class UpLoadImgInfo {
    private String imgKey;
    private String imgPath;
    /**
     * isUpLoadFinish starts false, and setUpLoadFinish is its only writer here.
     */
    private boolean isUpLoadFinish;
    private String qiniuImgPath;

    public String getImgKey() {
        return imgKey;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getQiniuImgPath() {
        return qiniuImgPath;
    }

    public boolean isUpLoadFinish() {
        return isUpLoadFinish;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setQiniuImgPath(String qiniuImgPath) {
        this.qiniuImgPath = qiniuImgPath;
    }

    public void setUpLoadFinish(boolean upLoadFinish) {
        isUpLoadFinish = upLoadFinish;
    }
}
