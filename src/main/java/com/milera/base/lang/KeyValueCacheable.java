package com.milera.base.lang;

/**
 * An api whose answers are kept in the key-value cache under this key (null: not cached).
 */
public interface KeyValueCacheable {
    String getKVKey();
}
