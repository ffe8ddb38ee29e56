// Stand-in for the Xiaomi push SDK (not served; the code names its classes by their shrunk names):
// the push session of the app: its context, callbacks and aggregate-push switch.
package c.b0.c.a;

import android.content.Context;

public final class n {

    private static n instance;

    public Context a_5;
    public i_2 b;
    public boolean c_4;

    public static synchronized n d(Context context) {
        if (instance == null) {
            instance = new n();
            instance.a_5 = context.getApplicationContext();
        }
        return instance;
    }
}
