/*
 * Helpers for analytics events. addSourceParams records the URL-encoded current address and files
 * the referring page under a key picked by which path fragment the address contains. The shorter
 * onEvent overloads forward to the five-argument one, passing an empty enterPage and, when no
 * params are given, null.
 */
package com.mivinor.pmt.analytics;

import android.content.Context;

import java.net.URLEncoder;

public final class EventHelper {

    /**
     * 根据页面地址添加来源参数
     *
     * @param params     参数
     * @param currUrl    当前地址
     * @param enterApage 上级页面
     */
    public static void addSourceParams(EventParams params, String currUrl, String enterApage) {
        String origin_url = URLEncoder.encode(currUrl);
        params.put("oriUrl", origin_url);
        // The checks run in order and the first match wins. For example, an address containing
        // "front/topic/topicIndex" stores enterApage under topicFrom. An address matching no
        // fragment stores it under source. currUrl must be non-null, since it is encoded and
        // searched.
        if (currUrl.contains("front/platform/goodsDetails")) {
            params.put("scenicFrom", enterApage);
        } else if (currUrl.contains("front/topic/topicIndex")) {
            params.put("topicFrom", enterApage);
        } else if (currUrl.contains("front/index/ticketProductDetails")
                || currUrl.contains("front/index/specialDetails")
                || currUrl.contains("front/index/entranceTicketDetails")) {
            params.put("channel", enterApage);
        } else {
            params.put("source", enterApage);
        }
    }

    public static void initTracking(Context ctx, String activityClassName, String channel) {
    }

    public static void onEvent(Context ctx, int pageType, String eventId, EventParams params) {
        onEvent(ctx, pageType, eventId, params, "");
    }

    public static void onEvent(Context ctx, int pageType, String eventId, EventParams params, String enterPage) {
    }

    public static void onEvent(Context ctx, int pageType, String eventId) {
        onEvent(ctx, pageType, eventId, null, "");
    }
}
