/*
 * Provides coroutine scopes that share one exception handler, which prints and logs uncaught
 * failures. The static scope is created once, when the class loads, on the IO dispatcher.
 * createScope builds a fresh scope on the main dispatcher on each call. Both use a supervisor job,
 * so a failing child does not cancel its siblings, while cancelling a scope's job ends all of its
 * children.
 */
package sub.coroutine;

import androidx.annotation.RestrictTo;

import sub.log.SubLog;


import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class CoroutineScopes {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static final CoroutineScope scope;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static final CoroutineExceptionHandler exceptionHandler;

    static {
        CoroutineExceptionHandler.Key handlerKey = CoroutineExceptionHandler.Key;
        // Prints uncaught coroutine exceptions and logs them under the "crash" tag
        final class LoggingExceptionHandler extends kotlin.coroutines.AbstractCoroutineContextElement implements CoroutineExceptionHandler {
            @Override
            public void handleException(CoroutineContext context, Throwable exception) {
                // Level 6 passes SubLog's default threshold of 2, so the exception is also
                // printed or buffered there.
                exception.printStackTrace();
                SubLog.log(6, "crash", exception, "coroutine exception");
            }

            public LoggingExceptionHandler(CoroutineContext.Key key) {
                super(key);
            }
        }
        // The handler is built before either scope because both contexts add it. It is registered
        // under the standard handler key so that coroutines in these scopes find it.
        exceptionHandler = new LoggingExceptionHandler(handlerKey);
        CompletableJob job = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(CoroutineContext.Element.DefaultImpls.plus((Job) job, dispatcher).plus(exceptionHandler));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static CoroutineScope createScope() {
        // A new job per call means cancelling one returned scope leaves the shared scope and any
        // other returned scopes running.
        CompletableJob job = kotlinx.coroutines.SupervisorKt.SupervisorJob(null);
        MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
        return kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(CoroutineContext.Element.DefaultImpls.plus((Job) job, mainDispatcher).plus(exceptionHandler));
    }

}
