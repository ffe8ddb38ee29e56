/*
 * Resets the nativeLeak file in the app's files directory through AppUtils3.resetMappedFile with
 * 307200, holding the AppContextHolder lock.
 */
package app.crash.oom;

import android.content.Context;

import app.misc.util.AppUtils3;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class NativeLeakTrimTask implements Runnable {
    public static final NativeLeakTrimTask instance = new NativeLeakTrimTask();

    @Override
    public final void run() {
        synchronized (AppContextHolder.INSTANCE) {
            Context context = AppContextHolder.appContext;
            // appContext must be set before this runs; otherwise an uninitialized-property
            // exception naming mContext is thrown.
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
                throw null;
            }
            File leakFile = new File(context.getFilesDir(), "nativeLeak");
            AppUtils3.resetMappedFile(leakFile, 307200);
        }
    }
}
