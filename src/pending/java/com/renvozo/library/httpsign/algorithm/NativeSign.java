/*
 * Singleton exposing a native send; class initialization loads the httpelf library through
 * LibraryLoader when SignContextHolder holds a context, and through System.loadLibrary otherwise.
 */
package com.renvozo.library.httpsign.algorithm;

import android.content.Context;

import common.base.util.system.loader.LibraryLoader;
import common.vendor.library.sign.SignContextHolder;

public final class NativeSign {
    public static final NativeSign INSTANCE = new NativeSign();
    public final native Object send(long timedSignature, int innerSignVersion, Object list);

    static {
        Context context = SignContextHolder.context;
        if (context == null) {
            System.loadLibrary("httpelf");
        } else {
            LibraryLoader.loadLibrary(context, "httpelf");
        }

    }


}
