/*
 * Tracks one picture within a material upload: its ids and key, a local path and a backup path,
 * its index and sort position, a retry counter and a finished flag. One constructor fills the full
 * set of values, and a shorter one leaves some of them at defaults. uploadKey, retryCount and
 * isFinishUpLoad are not constructor parameters, so they start at null, 0 and false and change
 * only through setters.
 */
package com.sollavex.net.entity.publishdynamic;

public class DynamicPictureUploadInfo {
    private String uploadKey;
    private long materialId;
    private String imgId;
    private String imgkey;
    private String imgPath;
    private String backupsImgPath;
    private int imgIndex;
    private int sortBy;
    private long rowId;
    /**
     * There is no increment method for retryCount. A caller reads it, adds to it and writes it
     * back with setRetryCount, so going from 2 to 3 means setRetryCount(getRetryCount() + 1).
     */
    private int retryCount;
    private String securityKey;
    /**
     * isFinishUpLoad starts false, and setFinishUpLoad is the only way to change it.
     */
    private boolean isFinishUpLoad;

    /**
     * The full constructor sets every field except uploadKey, retryCount and isFinishUpLoad.
     */
    public DynamicPictureUploadInfo(long rowId, long materialId, String imgId, String imgkey, String imgPath, String backupsImgPath, int imgIndex, int sortBy, String securityKey) {
        this.rowId = rowId;
        this.materialId = materialId;
        this.imgId = imgId;
        this.imgkey = imgkey;
        this.imgPath = imgPath;
        this.backupsImgPath = backupsImgPath;
        this.imgIndex = imgIndex;
        this.sortBy = sortBy;
        this.securityKey = securityKey;
    }

    public String getBackupsImgPath() {
        return backupsImgPath;
    }

    public String getImgId() {
        return imgId;
    }

    public int getImgIndex() {
        return imgIndex;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getImgkey() {
        return imgkey;
    }

    public long getMaterialId() {
        return materialId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getRowId() {
        return rowId;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public int getSortBy() {
        return sortBy;
    }

    public String getUploadKey() {
        return uploadKey;
    }

    public boolean isFinishUpLoad() {
        return isFinishUpLoad;
    }

    public void setBackupsImgPath(String backupsImgPath) {
        this.backupsImgPath = backupsImgPath;
    }

    public void setFinishUpLoad(boolean finishUpLoad) {
        isFinishUpLoad = finishUpLoad;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setImgIndex(int imgIndex) {
        this.imgIndex = imgIndex;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgkey(String imgkey) {
        this.imgkey = imgkey;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    /**
     * The shorter constructor omits rowId, sortBy and securityKey, so they stay 0, 0 and null. For
     * example, getRowId returns 0 until setRowId is called.
     */
    public DynamicPictureUploadInfo(long materialId, String imgId, String imgkey, String imgPath, String backupsImgPath, int imgIndex) {
        this.materialId = materialId;
        this.imgId = imgId;
        this.imgkey = imgkey;
        this.imgPath = imgPath;
        this.backupsImgPath = backupsImgPath;
        this.imgIndex = imgIndex;
    }
}
