package com.milera.androidxx.util;

import android.content.Context;

import com.milera.androidxx.Axx;

public class ContextUtil {

    private static final String TAG = ContextUtil.class.getSimpleName();

    /**
     * The other utilities here get their Context through this method.
     */
    public static Context get() {
        return Axx.getContext();
    }


    /**
     * Same as {@link #get()}, under the name the inkstone callers use.
     */
    public static Context getContext() {
        return get();
    }

}
