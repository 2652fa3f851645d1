/*
 * Persists URL-matching rules that redirect webview navigation to other pages, for use by
 * PageRouter.buildIntent. saveRouterPages stores each key's target through PreferenceStore and
 * keeps the list of keys in the "ROUTER_PAGES" preferences; findRouterPageTarget scans that list,
 * and buildBundleFromUrl turns a matched URL into page parameters.
 */
package com.mivinor.pmt.common.router;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.bridge.ReadableMap;
import com.sollavex.utils.PrefsHelper;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.common.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RouterPageStore {

    private static RouterPageStore instance;

    RouterPageStore() {
    }

    public static RouterPageStore getInstance() {
        if (instance == null) {
            instance = new RouterPageStore();
        }
        return instance;
    }

    /**
     * 存用来拦截跳转页面的参数
     *
     * @param context
     * @param readData
     */
    public void saveRouterPages(Context context, ReadableMap readData) {

        // A null map leaves stored rules unchanged; otherwise each key's value is saved as its
        // toString() and the key list is written from this map's keys.
        if (readData != null) {

            HashMap<String, Object> hashMap = readData.toHashMap();
            ArrayList<String> listFromJs = new ArrayList<>();
            Set<String> strings = hashMap.keySet();
            for (String key : strings) {
                listFromJs.add(key);

                PreferenceStore.putRouterPage(context, key, hashMap.get(key).toString());
            }

            PrefsHelper stateHelper = new PrefsHelper(context, "ROUTER_PAGES");
            stateHelper.putStringList("ROUTER_PAGES_LIST", listFromJs);

        }

    }

    public String findRouterPageTarget(Context context, String url) {


        PrefsHelper stateHelper = new PrefsHelper(context, "ROUTER_PAGES");
        ArrayList<String> ROUTER_PAGES_LIST = stateHelper.getStringList("ROUTER_PAGES_LIST");
        // Keys are tried in stored order and the first key found anywhere in the URL wins, e.g.
        // key "hotel/detail" matches ".../hotel/detail?id=5". No match returns null, which
        // PageRouter treats as no interception.
        for (int i = 0; i < ROUTER_PAGES_LIST.size(); i++) {

            String key = ROUTER_PAGES_LIST.get(i);
            if (url.indexOf(key) != -1) {
                return PreferenceStore.getRouterPageTarget(context, key);
            }
        }
        return null;
    }

    public Bundle buildBundleFromUrl(String url) {
        Map<String, String> uriQuery = StringUtil.parseQuery(url);
        Bundle bundle = new Bundle();
        Set<String> keys = uriQuery.keySet();
        for (String key: keys
             ) {
            bundle.putString(key, uriQuery.get(key));

        }
        // Written after the query values, so a query parameter named url is replaced by the full
        // URL.
        bundle.putString("url", url);
        return bundle;
    }
}
