/*
 * Writes info logs tagged GDT_ADN with the calling thread's name, only while the static enabled
 * flag is set, and it starts false.
 */
package app.ads.bridge;

import android.util.Log;

public class GdtLogger {

    public static boolean enabled;

    public static void log(String message) {
        if (enabled) {
            Log.i("GDT_ADN", "Thread name is：" + Thread.currentThread().getName() + "\nContent is：" + message);
        }
    }
}
