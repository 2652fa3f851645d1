/*
 * Keeps one process-wide tracker, created on the first getInstance() call through the holder-class
 * idiom, which the JVM's class initialization makes both lazy and thread-safe.
 */
package com.mivinor.pmt.analytics;

import com.google.gson.GsonBuilder;

public class AnalyticsTracker {

    private static class SingletonHolder {
        private static AnalyticsTracker instance = new AnalyticsTracker();
    }

    public static AnalyticsTracker getInstance(){
        return SingletonHolder.instance;
    }

    private AnalyticsTracker() {
        GsonBuilder gson = new GsonBuilder();
        gson.disableHtmlEscaping();
        gson.create();
    }

    public void onEvent(int pageType, String eventId, int version, String param) {
    }

    public void onEvent(int pageType, String eventId, int version, String param, String enterPage) {
    }
}
