/*
 * Stores which runtime environment is selected (release, test or dev) as a cached RuntimeEnv
 * object under a fixed key. Reads go through ensureData, which creates and saves a release default
 * when nothing is cached. toNextRuntimeEnv advances the value and saves it again. Both ensureData
 * and toNextRuntimeEnv run under mLock.
 */
package com.milera.community.service;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.inkstone.lang.CacheDataHelper;
import com.milera.inkstone.lang.Singleton;

import timber.log.Timber;

public class RuntimeEnvServiceProvider {

    static RuntimeEnvServiceProvider getInstance() {
        return sInstance.get();
    }

    private static final Singleton<RuntimeEnvServiceProvider> sInstance = new Singleton<RuntimeEnvServiceProvider>() {

        @Override
        protected RuntimeEnvServiceProvider create() {
            return new RuntimeEnvServiceProvider();
        }

    };

    private static final String KEY_RUNTIME_ENV = "zcool.community.RuntimeEnv";

    private final Object mLock = new Object();
    private final CacheDataHelper<RuntimeEnv> mCacheDataHelper;

    private RuntimeEnvServiceProvider() {

        Timber.v("init");

        mCacheDataHelper = new CacheDataHelper<>(KEY_RUNTIME_ENV, new TypeToken<RuntimeEnv>(){}.getType());
    }

    @NonNull
    private RuntimeEnv ensureData() {
        boolean dirty = false;
        synchronized (mLock) {
            RuntimeEnv ret = mCacheDataHelper.getData();
            if (ret == null) {
                ret = new RuntimeEnv();
                dirty = true;
            }
            if (dirty) {
                mCacheDataHelper.setData(ret);
            }
            return ret;
        }
    }

    public void toNextRuntimeEnv() {
        // ensureData takes the same lock again. Java monitors are reentrant, so this nests without
        // blocking, and the step and the save happen as one unit.
        synchronized (mLock) {
            RuntimeEnv ret = ensureData();
            ret.toNext();
            mCacheDataHelper.setData(ret);
        }
    }

    public String getRuntimeEnvDesc() {
        RuntimeEnv ret = ensureData();
        return ret.getDesc();
    }

    public int getRuntimeEnv() {
        RuntimeEnv ret = ensureData();
        return ret.runtimeEnv;
    }

    @Keep
    public static class RuntimeEnv {

        public static final int RUNTIME_ENV_RELEASE = 0;
        public static final int RUNTIME_ENV_TEST = 1;
        public static final int RUNTIME_ENV_DEV = 2;

        public int runtimeEnv = RUNTIME_ENV_RELEASE;

        private void toNext() {
            // Cycles 0 to 1 to 2 and back to 0, that is release, test, dev, then release again.
            runtimeEnv = (runtimeEnv + 1) % 3;
        }

        public String getDesc() {
            switch (runtimeEnv) {
                // Release mode and any out-of-range value have no description and return null.
                default: return null;
                case RUNTIME_ENV_TEST: return "测试模式";
                case RUNTIME_ENV_DEV: return "开发者模式";
            }
        }
    }

}
