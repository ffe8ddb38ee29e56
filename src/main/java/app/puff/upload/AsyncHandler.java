/*
 * Each instance starts a new background HandlerThread and exposes a Handler on its looper, so
 * posted work runs off the caller's thread.
 */
package app.puff.upload;

import android.os.Handler;
import android.os.HandlerThread;

public class AsyncHandler {
    public static AsyncHandler instance = null;
    public final Handler handler;

    public AsyncHandler() {
        HandlerThread thread = new HandlerThread("Puff-thread-async", 5);
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
