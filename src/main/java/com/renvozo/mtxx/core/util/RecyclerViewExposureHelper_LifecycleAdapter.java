/*
 * Routes lifecycle events to one RecyclerViewExposureHelper: ON_RESUME calls autoResume, ON_PAUSE
 * calls autoPause and ON_DESTROY calls onDestroy, while other events and passes made with onAny
 * set do nothing.
 */
package com.renvozo.mtxx.core.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class RecyclerViewExposureHelper_LifecycleAdapter implements GeneratedAdapter {

    public final RecyclerViewExposureHelper helper;

    public RecyclerViewExposureHelper_LifecycleAdapter(RecyclerViewExposureHelper helper) {
        this.helper = helper;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The helper has no handlers for every event, so a pass made with onAny set returns before
        // any event is checked.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a logger present, approveCall refuses a repeat of the same method during one
            // dispatch, so each handler runs at most once per event.
            if (!hasLogger || logger.approveCall("autoResume", 1)) {
                helper.autoResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("autoPause", 1)) {
                helper.autoPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                helper.onDestroy();
            }
            return;
        }
    }
}
