package org.obrarix.core;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public final class Registry<K, V> {
    private final ConcurrentHashMap<K, V> entries = new ConcurrentHashMap<>();

    public void register(K key, V value) {
        entries.put(key, value);
    }

    public void unregister(K key) {
        entries.remove(key);
    }

    /** @return the value, or null when the key is not registered */
    public V lookup(K key) {
        return key == null ? null : entries.get(key);
    }

    public Collection<V> values() {
        return entries.values();
    }
}
