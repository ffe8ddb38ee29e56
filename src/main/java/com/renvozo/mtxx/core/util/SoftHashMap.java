/*
 * Map whose values are held only through soft references, so the garbage collector may reclaim
 * them when memory runs low. The overridden operations keep entries in temp, which maps each key
 * to a KeyedSoftReference, and not in the inherited HashMap table. Every reference is registered
 * with queue; clearQueue drains it at the start of the overridden operations and drops the keys
 * whose values were collected. values and entrySet return copies that hold only values still
 * reachable.
 */
package com.renvozo.mtxx.core.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 软引用hashmap
 */
public class SoftHashMap<K, V> extends HashMap<K, V> {

    /**
     * After clearing a value, the collector enqueues its KeyedSoftReference here; clearQueue then
     * uses the reference's key to remove the entry.
     */
    private ReferenceQueue<V> queue = new ReferenceQueue<V>();

    private HashMap<K, SoftHashMap<K, V>.KeyedSoftReference<K, V>> temp = new HashMap<K, SoftHashMap<K, V>.KeyedSoftReference<K, V>>();

    private void clearQueue() {
        KeyedSoftReference<K, V> k;
        // poll does not block, so the loop ends as soon as no cleared reference is waiting.
        while ((k = (KeyedSoftReference<K, V>) queue.poll()) != null) {
            temp.remove(k.key);
        }
    }

    @Override
    public boolean containsKey(Object key) {
        clearQueue();
        return temp.containsKey(key);
    }

    @Override
    public V get(Object key) {
        clearQueue();
        KeyedSoftReference<K, V> v = (KeyedSoftReference<K, V>) temp.get(key);
        // A key can still map to a reference that has been cleared but not yet enqueued; get then
        // returns null even though containsKey reports true.
        return v == null ? null : v.get();
    }

    @Override
    public V put(K key, V value) {
        clearQueue();
        KeyedSoftReference<K, V> k = new KeyedSoftReference<K, V>(key, value, queue);
        KeyedSoftReference<K, V> v = temp.put(key, k);
        // Returns the previous value only if it has not been collected; otherwise null, as if the
        // key had been absent.
        return v == null ? null : v.get();
    }

    @Override
    public V remove(Object key) {
        clearQueue();
        KeyedSoftReference<K, V> v = (KeyedSoftReference<K, V>) temp.remove(key);
        return v == null ? null : v.get();
    }

    @Override
    public int size() {
        clearQueue();
        return temp.size();
    }

    @Override
    public boolean isEmpty() {
        clearQueue();
        return temp.isEmpty();
    }

    @Override
    public void clear() {
        clearQueue();
        temp.clear();
    }

    @Override
    public Set<K> keySet() {
        clearQueue();
        return temp.keySet();
    }

    @Override
    public Collection<V> values() {
        return snapshot().values();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return snapshot().entrySet();
    }

    /**
     * Copies the values still reachable into a new HashMap, skipping cleared references, so
     * changes to the returned collections never reach this map.
     */
    private HashMap<K, V> snapshot() {
        clearQueue();
        HashMap<K, V> m = new HashMap<K, V>();
        for (Map.Entry<K, KeyedSoftReference<K, V>> e : temp.entrySet()) {
            V v = e.getValue().get();
            if (v != null) {
                m.put(e.getKey(), v);
            }
        }
        return m;
    }

    /**
     * Keeps the key beside the soft value because the reference's get returns null once the value
     * is collected, and clearQueue still needs the key then.
     */
    public class KeyedSoftReference<K, V> extends SoftReference<V> {

        public K key;

        public KeyedSoftReference(K k, V v, ReferenceQueue queue) {
            super(v, queue);
            key = k;
        }

    }
}
