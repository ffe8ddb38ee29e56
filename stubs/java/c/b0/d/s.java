// Stand-in for the Xiaomi push SDK (not served; the code names its classes by their shrunk names):
// starts watching the network for the SDK; nothing to watch for without the Xiaomi push service.
package c.b0.d;

import android.content.Context;

public final class s {

    private s() {
    }

    public static void e(Context context) {
    }
}
