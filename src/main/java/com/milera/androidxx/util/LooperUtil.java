package com.milera.androidxx.util;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * Looper housekeeping.
 */
public class LooperUtil {

    /**
     * A looper thread that waits keeps the last message it handled referenced from its stack
     * until the next one arrives; posting an empty message whenever the queue goes idle lets that
     * reference go.
     */
    public static void flushStackLocalLeaks(Looper looper) {
        final Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        handler.sendMessageAtFrontOfQueue(handler.obtainMessage());
                        return true;
                    }
                });
            }
        });
    }
}
