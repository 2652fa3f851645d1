/*
 * Base for the preference-backed caches: each instance wraps one PrefsHelper opened under the
 * given name, and clear wipes that entire named store.
 */
package com.mivinor.pmt.common.cache;

import android.content.Context;
import android.os.SystemClock;

import com.sollavex.utils.PrefsHelper;

abstract class BaseCache {

    protected PrefsHelper store;

    BaseCache(Context context, String name) {
        SystemClock.elapsedRealtime();
        store = new PrefsHelper(context, name);
    }

    /**
     * 清除所有缓存数据，特别注意尽量少用此方法
     */
    public void clear() {
        getStore().clear();
    }

    public PrefsHelper getStore() {
        return store;
    }
}
