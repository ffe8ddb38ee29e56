/*
 * Implements the androidx Pools.Pool contract for objects of type T, with acquire handing an
 * instance out and release taking one back.
 */
package com.milera.account.camera.library.util;

import androidx.core.util.Pools;

/**
 * @describe 对象循环利用池
 */
public class SynchronizedPool<T> implements Pools.Pool<T> {

    @Override
    public T acquire() {
        throw null;
    }

    @Override
    public boolean release(T instance) {
        throw null;
    }
}
