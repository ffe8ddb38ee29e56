/*
 * Dispatches lifecycle events to one CommonRecycleViewExposureHelper: only ON_DESTROY is acted on,
 * calling the helper's onDestroy, and every other event returns without effect.
 */
package com.renvozo.mtxx.core.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CommonRecycleViewExposureHelper_LifecycleAdapter implements GeneratedAdapter {

    public final CommonRecycleViewExposureHelper helper;

    public CommonRecycleViewExposureHelper_LifecycleAdapter(CommonRecycleViewExposureHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The helper has no handlers for every event, so a dispatch pass made with onAny set
        // returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger present, approveCall refuses a second onDestroy during the same
            // dispatch, so the helper's handler runs at most once per event.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                helper.onDestroy();
            }
            return;
        }
    }
}
