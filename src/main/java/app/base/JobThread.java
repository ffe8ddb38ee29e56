/*
 * Background-priority HandlerThread that tells waiters and listeners when its looper exists.
 * getLooper blocks on lock until onLooperPrepared sets ready. Listeners registered before that
 * point are each called once, on this thread.
 */
package app.base;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import app.log2.Logger2;

import java.util.List;

public final class JobThread extends HandlerThread {
    public final Object lock = new Object();

    public boolean ready = false;
    public List<ReadyListener> listeners;

    public interface ReadyListener {
        void onThreadReady(HandlerThread thread);
    }

    public JobThread(String name) {
        super(name, Process.THREAD_PRIORITY_BACKGROUND);
    }

    @Override
    public Looper getLooper() {
        // Double-checked, so once ready the unlocked read skips locking; an interrupt only logs
        // and falls through to the base getLooper.
        if (!ready) {
            synchronized (lock) {
                if (!ready) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Logger2.error("PHT", "" + e);
                    }
                }
            }
        }
        return super.getLooper();
    }

    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();
        synchronized (lock) {
            ready = true;
            lock.notifyAll();
            // The list is nulled before the calls, so each listener fires only once, and all of
            // them run while lock is held.
            List<ReadyListener> theListeners = listeners;
            if (theListeners != null) {
                listeners = null;
                for (ReadyListener lis : theListeners) {
                    lis.onThreadReady(this);
                }
            }
        }
    }
}
