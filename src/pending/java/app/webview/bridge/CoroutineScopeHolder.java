package app.webview.bridge;

import e.a.d0;
import e.a.q1;
import e.a.s0;
import e.a.t;
import e.a.t1;

import java.io.Closeable;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

public final class CoroutineScopeHolder implements CoroutineScope, Closeable {
    public final CoroutineContext scope;

    /**
     * The context is built once here from the job and the second element. getCoroutineContext and
     * close both use this same instance.
     */
    public CoroutineScopeHolder() {
        t job = c.b0.d.y.e(null, 1);
        d0 dispatcher = s0.a_5;
        t1 ioDispatcher = e.a.q2.q.c_4.j();
        scope = CoroutineContext.Element.DefaultImpls.plus((q1) job, ioDispatcher);
    }

    @Override
    public void close() {
        c.b0.d.y.s0(scope, null, 1, null);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return scope;
    }
}
