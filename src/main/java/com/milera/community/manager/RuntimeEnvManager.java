/*
 * Reads and advances the runtime environment held by a bound service, which it fetches by name on
 * each call. Failures are printed and replaced by a fallback: null for the description,
 * mDefaultRuntimeEnv for the numeric value, and no change for the advance.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import com.milera.community.service.IRuntimeEnvService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import timber.log.Timber;

public class RuntimeEnvManager {

    private static final Singleton<RuntimeEnvManager> sInstance = new Singleton<RuntimeEnvManager>() {
        @Override
        protected RuntimeEnvManager create() {
            return new RuntimeEnvManager();
        }
    };

    public static RuntimeEnvManager getInstance() {
        return sInstance.get();
    }

    /**
     * Returned by getRuntimeEnv only when the service call throws, so callers cannot tell this
     * fallback from a real value of 0.
     */
    private final int mDefaultRuntimeEnv = 0;

    private RuntimeEnvManager() {
        Timber.v("init");
    }

    /**
     * The switch happens entirely inside the service. A failure is only printed, and the caller is
     * not told of it.
     */
    public void toNextRuntimeEnv() {
        try {
            getService().toNextRuntimeEnv();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives null only when the call fails, so any caller that displays the text needs a null
     * check.
     */
    public String getRuntimeEnvDesc() {
        try {
            return getService().getRuntimeEnvDesc();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getRuntimeEnv() {
        try {
            return getService().getRuntimeEnv();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mDefaultRuntimeEnv;
    }

    private IRuntimeEnvService getService() throws RemoteException {
        return IRuntimeEnvService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_runtime_env"));
    }

}
