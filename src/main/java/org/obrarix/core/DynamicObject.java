package org.obrarix.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An object that carries named values set by modules.
 */
public class DynamicObject {
    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key) {
        set(key, Boolean.TRUE);
    }

    /** A null value unsets the key. */
    public void set(String key, Object value) {
        if (value == null) {
            values.remove(key);
        }
        else {
            values.put(key, value);
        }
    }

    /** @return whether the key was set */
    public boolean unset(String key) {
        return values.remove(key) != null;
    }
}
