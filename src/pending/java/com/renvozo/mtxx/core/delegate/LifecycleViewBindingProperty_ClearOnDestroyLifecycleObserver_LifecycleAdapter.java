/*
 * Forwards only ON_DESTROY to one LifecycleViewBindingProperty.ClearOnDestroyLifecycleObserver,
 * handing the LifecycleOwner to its onDestroy, and ignores every other event and every pass made
 * with onAny set.
 */
package com.renvozo.mtxx.core.delegate;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LifecycleViewBindingProperty_ClearOnDestroyLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {

    public final LifecycleViewBindingProperty.ClearOnDestroyLifecycleObserver observer;

    public LifecycleViewBindingProperty_ClearOnDestroyLifecycleObserver_LifecycleAdapter(LifecycleViewBindingProperty.ClearOnDestroyLifecycleObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
                            boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // approveCall records onDestroy under call-type value 2 and refuses a repeat within
            // the same dispatch; the owner is passed because this observer's onDestroy takes it as
            // its argument.
            if (!hasLogger || logger.approveCall("onDestroy", 2)) {
                observer.onDestroy(owner);
            }
            return;
        }
    }
}
