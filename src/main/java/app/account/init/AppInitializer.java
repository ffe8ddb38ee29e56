package app.account.init;

import android.app.Application;

import app.community.util.UserAgreementHelper;

import com.blankj.utilcode.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base for startup steps. init2 runs onInit at most once per instance, and done is left to
 * subclasses such as TeemoInitializer.
 */
public abstract class AppInitializer {
    public boolean done;
    public boolean initialized;

    public void init2(Application application, int mode) {
        // initializers that need the user agreement wait until it is accepted
        if (isCanceledOnTouchOutside() && !UserAgreementHelper.isAgreed()) {
            return;
        }
        if (initialized) {
            return;
        }
        LogUtils.dTag("AppInitializer", Intrinsics.stringPlus("initial ", getClass()));
        onInit(application, mode);
        // Set only after onInit returns, so an onInit that throws runs again on the next call.
        initialized = true;
    }

    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    public abstract void onInit(Application application, int mode);

    public void doneIfUserAgree() {
    }

    /** Whether onInit must run on the main thread (the ad SDK's init must). */
    public boolean needsMainThread() {
        return false;
    }
}
