package com.milera.community.ui.album.config.callback;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Released when the observed lifecycle is destroyed.
 */
public interface LeakProofCallback extends LifecycleObserver {

    /**
     * Called on ON_DESTROY of a lifecycle this object is registered with. BaseCallback clears its
     * references here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();
}
