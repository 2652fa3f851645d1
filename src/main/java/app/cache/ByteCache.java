package app.cache;

/**
 * Key to bytes store.
 */
public interface ByteCache {
    void put(String key, byte[] value);

    byte[] get(String key);

    String lastKey();
}
