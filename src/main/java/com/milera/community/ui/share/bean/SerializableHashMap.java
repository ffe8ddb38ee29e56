/*
 * A String-to-String HashMap whose Object-typed lookups and removals first check that their
 * arguments are Strings. Those that are go through String-typed overloads, which call the HashMap
 * implementation directly. Non-String keys or values never reach the map: they yield false, null
 * or the given default. The entrySet, keySet, values and size overrides route through public
 * getters that call super, so both names return the same HashMap views.
 */
package com.milera.community.ui.share.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Keep
public final class SerializableHashMap extends HashMap<String, String> implements Serializable {

    public String get(String key) {
        return super.get((Object)key);
    }

    public Set<Entry<String, String>> getEntries() {
        return super.entrySet();
    }

    public Set<String> getKeys() {
        return super.keySet();
    }

    public String getOrDefault(String key, String defaultValue) {
        return super.getOrDefault(key, defaultValue);
    }

    public int getSize() {
        return super.size();
    }

    public Collection<String> getValues() {
        return super.values();
    }

    public boolean remove(String key, String value) {
        return super.remove((Object)key, (Object)value);
    }

    public String remove(String key) {
        return super.remove((Object)key);
    }

    public boolean containsKey(String key) {
        return super.containsKey((Object)key);
    }

    public boolean containsValue(String value) {
        return super.containsValue((Object)value);
    }

    @Override
    public final Set<Map.Entry<String, String>> entrySet() {
        return getEntries();
    }

    @Override
    public final boolean remove(Object key, Object value) {
        // A pair with a non-String key or value returns false without touching the map. Two
        // Strings reach HashMap.remove(Object, Object), which removes the entry only when the key
        // currently maps to that exact value.
        if (key instanceof String) {
            if (value instanceof String) {
                return remove((String)key, (String)value);
            }
            return false;
        }
        return false;
    }

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public final Collection<String> values() {
        return getValues();
    }

    @Override
    public final Set<String> keySet() {
        return getKeys();
    }

    public final String getOrDefault(Object key, String defaultValue) {
        // For example, getOrDefault(42, "x") returns "x" at once, without looking the key up.
        if (!(key instanceof String)) {
            return defaultValue;
        }
        return getOrDefault((String)key, defaultValue);
    }

    public final String getByKey(Object key) {
        // Returns null both for a non-String key and for an absent String key, so a null result
        // alone does not tell the two apart.
        if (!(key instanceof String)) {
            return null;
        }
        return get((String)key);
    }

    @Override
    public final boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        return containsKey((String)key);
    }

    @Override
    public final boolean containsValue(Object value) {
        if (!(value instanceof String)) {
            return false;
        }
        return containsValue((String)value);
    }

    public final String removeByKey(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        return remove((String)key);
    }
}
