/*
 * Holds an int result and, when run, passes it to the IntCallback proxy of an ObserverList, so a
 * single call reaches the list's observers.
 */
package app.eventdb;

import app.observer.IntCallback;
import app.observer.ObserverList;

import com.renvozo.library.analytics.sdk.db.EventContentProvider;

public final class ForwardRunnable implements Runnable {
    public final int result;
    public final ObserverList observers;

    @Override
    public final void run() {
        ObserverList observers = this.observers;
        int result = this.result;
        // static read; makes sure the provider class is initialized
        EventContentProvider provider = EventContentProvider.instance;
        ((IntCallback) observers.getProxy()).onResult(result);
    }

    /**
     * Both fields are final, so the result delivered is fixed when the task is created.
     */
    public ForwardRunnable(ObserverList observers, int result) {
        this.observers = observers;
        this.result = result;
    }
}
