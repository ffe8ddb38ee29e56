/*
 * Loads a native library whose name AppUtils3.decodeChars builds from encodedLibName.
 */
package app.security;

import android.content.Context;

import app.loader.NBSCommonContent;
import app.misc.util.AppUtils3;

import com.renvozo.secret.SigEntity;

public class NativeLoader {
    public static final int[] encodedLibName = {109, 122, 103, 114, 101, 118, 117, 117};

    public static void loadNativeLibrary() {
        Context context = SigEntity.getContext();
        // With no context from SigEntity, System.loadLibrary is used; otherwise NBSCommonContent
        // loads the library with that context.
        if (context == null) {
            System.loadLibrary(AppUtils3.decodeChars(encodedLibName));
        } else {
            NBSCommonContent.loadLibrary(context, AppUtils3.decodeChars(encodedLibName));
        }
    }
}
