package app.util;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library: by name from the system's library path, else from the app's own native
 * library folder.
 */
public final class NativeLibraryLoader {

    private NativeLibraryLoader() {
    }

    public static void loadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            File file = new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(libName));
            if (!file.exists()) {
                throw e;
            }
            System.load(file.getAbsolutePath());
        }
    }
}
