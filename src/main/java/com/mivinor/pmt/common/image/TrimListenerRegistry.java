/*
 * Collects the Fresco memory-trimmable components registered with it and, when notifyTrim is
 * called, passes the trim type to each one in registration order. Registering, unregistering and
 * notifying all run under one lock.
 */
package com.mivinor.pmt.common.image;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听内存压力事件
 */
public class TrimListenerRegistry implements MemoryTrimmableRegistry {
    /**
     * The lock is static, so all instances of the registry serialize against each other, not just
     * calls on one instance.
     */
    private static final Object LOCK = new Object();

    private List<MemoryTrimmable> listeners = new ArrayList<>();

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable listener) {
        synchronized (LOCK) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable listener) {
        synchronized (LOCK) {
            listeners.remove(listener);
        }
    }

    public void notifyTrim(MemoryTrimType trimType) {
        synchronized (LOCK) {
            // The lock stays held for the whole loop, so register and unregister calls from other
            // threads wait until every listener has trimmed.
            for (MemoryTrimmable listener : listeners) {
                listener.trim(trimType);
            }
        }
    }
}
