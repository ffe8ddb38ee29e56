/*
 * Loads native libraries for MMKV: it tries System.loadLibrary first and, on a link error or
 * exception, falls back to LibraryLoader with the stored context.
 */
package app.push2;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import app.loader.LibraryLoader;

public class MmkvLibLoader implements MMKV.LibLoader {

    public final Context context;

    public MmkvLibLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError | Exception e) {
            LibraryLoader.loadLibrary(context, libName);
        }
    }
}
