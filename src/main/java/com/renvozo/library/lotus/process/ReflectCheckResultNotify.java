package com.renvozo.library.lotus.process;

import android.util.Log;

/**
 * Reports a module interface without an implementation, or a method the implementation lacks.
 */
public class ReflectCheckResultNotify {
    private static final String TAG = "Lotus";

    public void onCheckClassFail(String className, String message) {
        Log.w(TAG, message);
    }

    public void onCheckMethodFail(String methodName, String message) {
        Log.w(TAG, methodName + ": " + message);
    }

    public void onReturnDefaultValue(String methodName, String message) {
        Log.i(TAG, methodName + ": " + message);
    }
}
