/*
 * Loads the "mtcrypt" native library, first with System.loadLibrary and, if that throws, again
 * through LibraryLinker with the Context held in MTCryptConfig. Failures are only logged, so
 * callers cannot assume the library is loaded when this returns.
 */
package com.renvozo.secret;

import android.content.Context;
import android.util.Log;

import app.linker.LibraryLinker;

public class NativeBaseClass {

    // 系统加载失败时，借助 context 再次尝试加载
    public static void loadSecretLibrary() {
        try {
        System.loadLibrary("mtcrypt");
        } catch (Throwable ex){

            Log.e("loadSecretLibrary", " System load mtcrypt error");
            ex.printStackTrace();

            // MTCryptConfig.mContext must be set before this call, or the fallback load is
            // skipped.
            Context mContext = MTCryptConfig.mContext;
            if (mContext != null) {
                try {
                    // Only UnsatisfiedLinkError is caught here. Any other throwable from the
                    // fallback propagates to the caller.
                    LibraryLinker.loadLibrary(mContext, "mtcrypt");
                } catch (UnsatisfiedLinkError e) {
                    Log.e("loadSecretLibrary", "ReLinker load mtcrypt error");
                    e.printStackTrace();
                }
            } else {
                Log.e("MtSecret", "loadSecretLibrary, mContext == null");
            }
        }
    }
}
