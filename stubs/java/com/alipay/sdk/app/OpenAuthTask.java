// Stand-in for the Alipay SDK's com.alipay.sdk.app.OpenAuthTask (com.alipay.sdk:alipaysdk-android):
// the real task hands the signing page to the Alipay wallet app, which is not installed here, so
// this one reports NOT_INSTALLED through the callback on the main thread.
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/** Alipay authorisation / agreement signing through the wallet app. */
public final class OpenAuthTask {

    public static final int OK = 9000;
    public static final int Duplex = 5000;
    public static final int NOT_INSTALLED = 4001;
    public static final int SYS_ERR = 4000;

    /** What kind of authorisation is asked for. */
    public enum BizType {
        Invoice, AccountAuth, Deduct
    }

    /** Receives the wallet's answer. */
    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback, boolean showLoading) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onResult(NOT_INSTALLED, "stand-in: Alipay wallet not installed", new Bundle()));
    }
}
