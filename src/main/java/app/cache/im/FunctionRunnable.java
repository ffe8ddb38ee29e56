/*
 * Wraps a Kotlin Function0 as a Runnable so it can be run on an executor; run invokes it and drops
 * the result.
 */
package app.cache.im;

import kotlin.jvm.functions.Function0;

public final class FunctionRunnable implements Runnable {
    public final Function0 action;

    public FunctionRunnable(final Function0 function0) {
        this.action = function0;
    }

    @Override
    public final void run() {
        final Function0 function0 = this.action;
        function0.invoke();
    }
}
