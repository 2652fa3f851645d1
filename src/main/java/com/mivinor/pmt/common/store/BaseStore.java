/*
 * Base for the preference-backed stores: each instance wraps one PrefsHelper opened under the
 * given name, and clear wipes that entire named store.
 */
package com.mivinor.pmt.common.store;

import android.content.Context;
import android.os.SystemClock;

import com.sollavex.utils.PrefsHelper;

abstract class BaseStore {

    protected PrefsHelper store;

    BaseStore(Context context, String name) {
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
