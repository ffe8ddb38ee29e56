/*
 * Lifecycle observer holding a mutable list of integer positions; its ON_DESTROY handler is
 * invoked through CommonRecycleViewExposureHelper_LifecycleAdapter, which forwards that single
 * event.
 */
package com.renvozo.mtxx.core.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.List;

public final class CommonRecycleViewExposureHelper implements LifecycleObserver {
    public final List<Integer> positions;

    public CommonRecycleViewExposureHelper() {
        positions = new ArrayList<>();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {

    }
}
