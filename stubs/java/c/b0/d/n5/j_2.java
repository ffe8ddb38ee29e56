// Stand-in for the Xiaomi push SDK (not served; the code names its classes by their shrunk names):
// the SDK's settings of the app, kept in its preferences.
package c.b0.d.n5;

import android.content.Context;
import android.content.SharedPreferences;

public final class j_2 {

    private final SharedPreferences prefs;

    private j_2(Context context) {
        prefs = context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE);
    }

    public static j_2 b(Context context) {
        return new j_2(context);
    }

    public boolean f(int key, boolean defaultValue) {
        return prefs.getBoolean(String.valueOf(key), defaultValue);
    }
}
