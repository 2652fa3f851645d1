/*
 * Wraps a map of named parameters. put and putAll return this, so calls can be chained, and
 * forEach passes each entry to a two-argument callback.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

public final class ParamMap {
    private Map<String, Object> map;

    public ParamMap() {
        this(new HashMap<String, Object>());
    }

    /**
     * The given map is stored as is, so entries put here are written into the caller's map.
     */
    public ParamMap(Map<String, Object> map) {
        this.map = map;
    }

    public ParamMap put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public ParamMap putAll(Map<String, String> all) {
        map.putAll(all);
        return this;
    }

    public interface EntryConsumer {
        void accept(String key, Object value);
    }

    /**
     * Entries arrive in the map's own iteration order, which for the default HashMap is
     * unspecified.
     */
    public void forEach(EntryConsumer consumer) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            consumer.accept(entry.getKey(), entry.getValue());
        }
    }
}
