package com.mivinor.pmt.videoupload.config;

import app.rest.Getter;

import okhttp3.OkHttpClient;

/**
 * Global settings of the video upload: which OkHttpClient it sends with.
 */
public final class UploadConfig {

    private static Getter<OkHttpClient> httpClientGetter;

    private UploadConfig() {
    }

    public static void setHttpClientGetter(Getter<OkHttpClient> getter) {
        httpClientGetter = getter;
    }

    /**
     * The configured client, or a plain one when none is set.
     */
    public static OkHttpClient getHttpClient() {
        Getter<OkHttpClient> getter = httpClientGetter;
        return getter != null ? getter.get() : new OkHttpClient();
    }
}
