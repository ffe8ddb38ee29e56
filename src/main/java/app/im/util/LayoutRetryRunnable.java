/*
 * Runs a callback once the RecyclerView is not computing layout, re-posting itself to the view's
 * message queue until then.
 */
package app.im.util;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

//Retry 封装runnable
public final class LayoutRetryRunnable implements Runnable {
    public final RecyclerView recyclerView;
    public final Function0<Unit> callback;

    public LayoutRetryRunnable(RecyclerView recyclerView, Function0<Unit> callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.recyclerView.isComputingLayout()) {
            // Once the view is detached the retries stop and the callback never runs.
            if (this.recyclerView.isAttachedToWindow()) {
                this.recyclerView.post(this);

            }
        } else {
            this.callback.invoke();
        }
    }
}
