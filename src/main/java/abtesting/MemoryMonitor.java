package abtesting;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Whether the device has memory to spare for an A/B code request. The last reading is kept and
 * read anew when the network comes back.
 */
public final class MemoryMonitor {

    private static volatile Boolean lastAvailable;

    private MemoryMonitor() {
    }

    /** False while the system reports low memory; true when it can't be asked. */
    public static boolean isMemoryAvailable(@Nullable Context context) {
        Boolean cached = lastAvailable;
        if (cached != null) {
            return cached;
        }
        return refreshOnNetwork(context, null);
    }

    /** Reads the memory state again; the outInfo, when given, receives the system's answer. */
    public static boolean refreshOnNetwork(@Nullable Context context,
        @Nullable ActivityManager.MemoryInfo outInfo) {
        if (context == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        ActivityManager.MemoryInfo info = outInfo != null ? outInfo : new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        boolean available = !info.lowMemory;
        lastAvailable = available;
        return available;
    }
}
