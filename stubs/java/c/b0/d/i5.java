// Stand-in for the Xiaomi push SDK (not served; the code names its classes by their shrunk names):
// registers a receiver with the given flags.
package c.b0.d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class i5 {

    private i5() {
    }

    public static void a(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        context.registerReceiver(receiver, filter, flags);
    }
}
