/*
 * Keeps ad cache objects in one process-wide instance backed by a ConcurrentHashMap: put replaces
 * any earlier entry under the same key, get gives null for a missing key, and a null key or value
 * throws NullPointerException.
 */
package cache.store.memory.core;

import com.evvanor.adsdk.dto.AdCacheObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory ad cache, one entry per key.
 */
public class AdCacheManager {
    private static final AdCacheManager INSTANCE = new AdCacheManager();
    private final ConcurrentHashMap<String, AdCacheObject> cache = new ConcurrentHashMap<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        return cache.get(key);
    }

    public void put(String key, AdCacheObject value) {
        cache.put(key, value);
    }

    public void remove(String key) {
        cache.remove(key);
    }
}
