/*
 * Holds process-wide push state: the application context and a lazily started background
 * HandlerThread, plus a helper that builds the token history file path.
 */
package app.push2;

import android.content.Context;
import android.os.HandlerThread;

import java.io.File;

public class PushGlobals {
    public static volatile Context appContext;
    public static volatile HandlerThread workThread;

    public static String getTokenHistoryPath(Context ctx) {
        File path = ctx.getExternalFilesDir("token");
        // getExternalFilesDir returns null when shared storage is unavailable, and this method
        // then returns null too.
        if (path == null) return null;
        return path.getAbsolutePath() + "/.push/.thor_history";
    }

    public static HandlerThread getWorkThread() {
        if (workThread == null) {
            synchronized (PushGlobals.class) {
                // The second check inside the lock makes sure only one thread is started; volatile
                // makes the assigned thread visible to other threads.
                if (workThread == null) {// double lock
                    // 初始化工作线程
                    HandlerThread thread = new HandlerThread("pushkit_work");
                    thread.start();
                    workThread = thread;
                }
            }
        }
        return workThread;
    }
}
