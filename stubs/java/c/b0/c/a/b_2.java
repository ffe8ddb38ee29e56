// Stand-in for the Xiaomi push SDK (not served; the code names its classes by their shrunk names):
// installs the app's logger for the SDK.
package c.b0.c.a;

import android.content.Context;

public final class b_2 {

    private b_2() {
    }

    public static void a(Context context, c.b0.a.a.a.a logger) {
        c.b0.a.a.a.b_2.logger = logger;
    }
}
