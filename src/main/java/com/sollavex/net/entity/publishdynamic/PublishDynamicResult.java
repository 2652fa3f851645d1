/*
 * Holds the reply to a publish request: a token and an image static URL, per-image upload
 * parameters, a material id, a result flag and three string lists. Fields are package-private.
 * antiporn, sensitiveWords and watermark have getters but no setters, so they stay null unless
 * assigned directly from the same package.
 */
package com.sollavex.net.entity.publishdynamic;

import java.util.ArrayList;
import java.util.List;

public class PublishDynamicResult {

    String imagStaticUrl;
    String token;
    List<ImageUploadParam> imageUploadParam;
    int materialId;
    /**
     * result defaults to false until setResult(true) is called.
     */
    boolean result;
    ArrayList<String> antiporn;
    ArrayList<String> sensitiveWords;
    ArrayList<String> watermark;


    public ArrayList<String> getAntiporn() {
        return antiporn;
    }

    public String getImagStaticUrl() {
        return imagStaticUrl;
    }

    public List<ImageUploadParam> getImageUploadParam() {
        return imageUploadParam;
    }

    public int getMaterialId() {
        return materialId;
    }

    public ArrayList<String> getSensitiveWords() {
        return sensitiveWords;
    }

    public String getToken() {
        return token;
    }

    public ArrayList<String> getWatermark() {
        return watermark;
    }

    public boolean isResult() {
        return result;
    }

    public void setImagStaticUrl(String imagStaticUrl) {
        this.imagStaticUrl = imagStaticUrl;
    }

    public void setImageUploadParam(List<ImageUploadParam> imageUploadParam) {
        this.imageUploadParam = imageUploadParam;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
