// Stand-in for the Xiaomi push SDK (not served; the code names its classes by their shrunk names):
// the SDK's job scheduler: one background thread.
package c.b0.d;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class d_2 {

    private static d_2 instance;

    public final ScheduledExecutorService a_5 = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "xiaomi-push-jobs");
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized d_2 a(Context context) {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }
}
