/*
 * Resumes a RecyclerViewExposureHelper: it calls onResume and marks the helper resumed. Unless the
 * helper is released, it then detaches and re-attaches the helper as an observer of its lifecycle,
 * when one is set.
 */
package app.dialog3;

import androidx.lifecycle.Lifecycle;

import com.renvozo.mtxx.core.util.RecyclerViewExposureHelper;

public final class ExposureResumeRunnable implements Runnable {
    public final RecyclerViewExposureHelper helper;

    public ExposureResumeRunnable(RecyclerViewExposureHelper recyclerViewExposureHelper) {
        this.helper = recyclerViewExposureHelper;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RecyclerViewExposureHelper helper = this.helper;
        helper.onResume();
        helper.resumed = true;
        if (!helper.released) {
            // 重新注册生命周期观察者
            Lifecycle lifecycle = helper.lifecycle;
            if (lifecycle != null) {
                // Removing first lets the following add register the helper anew, so the lifecycle
                // again dispatches the events up to its current state to it.
                lifecycle.removeObserver(helper);
            }
            Lifecycle lifecycleAgain = helper.lifecycle;
            if (lifecycleAgain != null) {
                lifecycleAgain.addObserver(helper);
            }
        }
    }
}
