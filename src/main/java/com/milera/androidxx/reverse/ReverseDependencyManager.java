/*
 * Process-wide singleton that, on first use, asks the Context from Axx.getContext() for a
 * ReverseDependency and keeps it for later getReverseDependency calls.
 */
package com.milera.androidxx.reverse;

import android.content.Context;
import androidx.annotation.CheckResult;

import com.milera.androidxx.Axx;

public class ReverseDependencyManager {

    private static final String TAG = "ReverseDependencyManager";

    public static ReverseDependencyManager getInstance() {
        return LazyInstance.get();
    }

    /**
     * Runs once; if the Context does not implement ReverseDependencyHook the field stays null, and
     * later changes are never seen. Axx must already hold a Context before the first getInstance.
     */
    private ReverseDependencyManager() {
        Context context = Axx.getContext();
        if (context instanceof ReverseDependencyHook) {
            mReverseDependency = ((ReverseDependencyHook)context).getReverseDependency();
        }
    }

    private static final class LazyInstance {
        private static final ReverseDependencyManager mInstance = new ReverseDependencyManager();
        private static ReverseDependencyManager get() {
            return mInstance;
        }
    }

    private ReverseDependency mReverseDependency;

    @CheckResult
    public ReverseDependency getReverseDependency() {
        return mReverseDependency;
    }

}
