/*
 * Cancellation token for one upload. It holds a volatile flag that runnables poll between steps,
 * an optional current sub-call that cancel() forwards to, and a list that collects upload
 * exceptions for responses.
 */
package com.renvozo.library.optimus.apm;

import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ApmRealCall implements ApmCall {
    private volatile boolean isCanceled = false;
    private List<UploadException> exceptionsList = new ArrayList<>();
    private ApmCall call;

    /**
     * Registered before file upload so cancel() reaches the running uploader; callFinish clears
     * it.
     */
    public void callStart(ApmCall call) {
        this.call = call;
    }

    public void callFinish() {
        this.call = null;
    }

    @Override
    public void cancel() {
        // Only the first cancel acts; the field is copied to a local so a concurrent callFinish
        // cannot null it between the check and the call.
        if (isCanceled) {
            return;
        }
        isCanceled = true;
        ApmCall call = this.call;
        if (call != null) {
            call.cancel();
        }
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apm canceled!");
        }
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    public List<UploadException> getExceptionsList() {
        return exceptionsList;
    }
}
