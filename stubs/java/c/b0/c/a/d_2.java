// Stand-in for the Xiaomi push SDK (not served; the code names its classes by their shrunk names):
// the push client. This device has no Xiaomi push service: push is not supported and no reg id
// was ever given; the other calls have nothing to do.
package c.b0.c.a;

import android.content.Context;

public final class d_2 {

    public static Context a_5;

    private d_2() {
    }

    public static boolean F(Context context) {
        return false;
    }

    public static String r(Context context) {
        return null;
    }

    public static void g(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("param " + name + " is not nullable");
        }
    }

    public static void n(Context context) {
    }

    public static void m(Context context) {
    }

    public static void j(Context context) {
    }
}
