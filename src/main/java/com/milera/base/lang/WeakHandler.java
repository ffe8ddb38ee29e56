package com.milera.base.lang;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;


import java.lang.ref.WeakReference;

/**
 * Handlers that hold their owner and callback weakly and drop messages once the owner is gone or
 * no longer available.
 */
public class WeakHandler {

    private static volatile Looper sBackgroundLooper;

    /**
     * @param ui       on the main looper, else on a shared background looper
     * @param owner    messages are dispatched only while it is available
     * @param callback handles the messages; may be null for a handler that only runs posts
     */
    public static Handler create(boolean ui, Object owner, Handler.Callback callback) {
        Looper looper = ui ? Looper.getMainLooper() : backgroundLooper();
        return new Handler(looper, new WeakCallback(owner, callback));
    }

    private static Looper backgroundLooper() {
        if (sBackgroundLooper == null) {
            synchronized (WeakHandler.class) {
                if (sBackgroundLooper == null) {
                    android.os.HandlerThread thread = new android.os.HandlerThread("weak_handler");
                    thread.start();
                    sBackgroundLooper = thread.getLooper();
                }
            }
        }
        return sBackgroundLooper;
    }

    private static class WeakCallback implements Handler.Callback {
        private final WeakReference<Object> owner;
        private final WeakReference<Handler.Callback> callback;

        WeakCallback(Object owner, Handler.Callback callback) {
            this.owner = new WeakReference<>(owner);
            this.callback = new WeakReference<>(callback);
        }

        @Override
        public boolean handleMessage(Message msg) {
            Object o = owner.get();
            if (!Objects.isAvailable(o)) {
                // consumed: the owner is gone
                return true;
            }
            Handler.Callback c = callback.get();
            return c != null && c.handleMessage(msg);
        }
    }
}
