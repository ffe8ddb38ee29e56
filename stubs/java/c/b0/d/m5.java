// Stand-in for the Xiaomi push SDK (not served; the code names its classes by their shrunk names):
// prepares the SDK for a context; nothing to prepare without the Xiaomi push service.
package c.b0.d;

import android.content.Context;

public final class m5 {

    private m5() {
    }

    public static void c(Context context) {
    }
}
