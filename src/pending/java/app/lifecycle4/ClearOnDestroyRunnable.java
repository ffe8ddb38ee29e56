/*
 * Posts a ClearOnDestroyLifecycleObserver as a Runnable; run reads that observer type's shared
 * static handler.
 */
package app.lifecycle4;

import android.os.Handler;

import com.renvozo.mtxx.core.delegate.LifecycleViewBindingProperty;

public final class ClearOnDestroyRunnable implements Runnable {
    public final LifecycleViewBindingProperty.ClearOnDestroyLifecycleObserver observer;

    public ClearOnDestroyRunnable(LifecycleViewBindingProperty.ClearOnDestroyLifecycleObserver observer) {
        this.observer = observer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Handler handler = LifecycleViewBindingProperty.ClearOnDestroyLifecycleObserver.handler;
        // throw null raises a NullPointerException, so run never completes normally.
        throw null;
    }
}
