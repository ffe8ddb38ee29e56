/*
 * Coroutine scope whose context combines a supervisor job with the immediate main dispatcher.
 * Coroutines launched in it run on the main thread, and close cancels all of them together.
 */
package app.webview.bridge;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.MainCoroutineDispatcher;

import java.io.Closeable;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

public final class CoroutineScopeHolder implements CoroutineScope, Closeable {
    public final CoroutineContext scope;

    public CoroutineScopeHolder() {
        // With a supervisor job, one failing child does not cancel its siblings or the scope.
        CompletableJob job = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher ioDispatcher = kotlinx.coroutines.internal.MainDispatcherLoader.dispatcher.getImmediate();
        scope = CoroutineContext.Element.DefaultImpls.plus((Job) job, ioDispatcher);
    }

    @Override
    public void close() {
        // Cancels the job in the context with no cause. After this, coroutines launched in the
        // scope start already cancelled.
        kotlinx.coroutines.JobKt.cancel(scope, (java.util.concurrent.CancellationException) null);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return scope;
    }
}
