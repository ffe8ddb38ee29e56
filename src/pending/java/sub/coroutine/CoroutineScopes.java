package sub.coroutine;

import androidx.annotation.RestrictTo;

import sub.log.Logger2;

import c.b0.d.y;

import d.i.e_2;

import e.a.d0;
import e.a.e0;
import e.a.i0;
import e.a.q1;
import e.a.q2.q;
import e.a.s0;
import e.a.t;
import e.a.t1;

public final class CoroutineScopes {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static final i0 scope;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static final e0 exceptionHandler;

    static {
        e0.a handlerKey = e0.a.a;
        // Prints uncaught coroutine exceptions and logs them under the "crash" tag
        final class LoggingExceptionHandler extends d.i.a implements e0 {
            @Override
            public void handleException(e_2 context, Throwable exception) {
                // Level 6 passes Logger2's default threshold of 2, so the exception is also
                // printed or buffered there.
                exception.printStackTrace();
                Logger2.log(6, "crash", exception, "coroutine exception");
            }

            public LoggingExceptionHandler(e_2.b_2 key) {
                super(key);
            }
        }
        // Must be assigned before scope is built below, because both scope and createScope add
        // this handler.
        exceptionHandler = new LoggingExceptionHandler(handlerKey);
        t job = y.e(null, 1);
        d0 dispatcher = s0.b;
        scope = y.c(e_2.a.a_2.d((q1) job, dispatcher).plus(exceptionHandler));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static i0 createScope() {
        // Each call builds its own job and uses a different dispatcher from scope; only
        // exceptionHandler is shared.
        t job = y.e(null, 1);
        t1 mainDispatcher = q.c_4;
        return y.c(e_2.a.a_2.d((q1) job, mainDispatcher).plus(exceptionHandler));
    }

}
