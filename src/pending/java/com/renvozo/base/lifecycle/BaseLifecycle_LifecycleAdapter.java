/*
 * Routes androidx lifecycle events to the matching no-argument callbacks of a BaseLifecycle
 * receiver, or to its onAny callback when the onAny pass is requested. Each branch returns after
 * at most one call, and events with no branch do nothing.
 */
package com.renvozo.base.lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BaseLifecycle_LifecycleAdapter implements GeneratedAdapter {
    public final BaseLifecycle mReceiver;

    public BaseLifecycle_LifecycleAdapter(BaseLifecycle receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        // Without a logger every matched callback runs; with one, approveCall decides by method
        // name whether the call goes ahead, so a callback is held back whenever the logger refuses
        // it.
        boolean hasLogger = logger != null;
        // During the onAny pass only onAny is invoked, with the owner and the event, and the
        // specific callbacks below are skipped.
        if (onAny) {
            if (!hasLogger || logger.approveCall("onAny", 4)) {
                this.mReceiver.onAny(owner, event);
            }

            return;
        }

        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                this.mReceiver.onCreate();
            }

            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.mReceiver.onStart();
            }

            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.mReceiver.onResume();
            }

            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                this.mReceiver.onPause();
            }

            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                this.mReceiver.onStop();
            }

            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                this.mReceiver.onDestroy();
            }

            return;
        }
    }
}
