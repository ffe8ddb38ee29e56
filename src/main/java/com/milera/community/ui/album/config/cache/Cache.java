package com.milera.community.ui.album.config.cache;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Released when the observed lifecycle is destroyed.
 */
public interface Cache<E> extends LifecycleObserver {
    /**
     * Runs only while this object is registered as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();
}
