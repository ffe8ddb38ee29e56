package app.scope;

import app.net.url.AppMode;

import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the scopes read the debug flag once per process
@Config(instrumentedPackages = "app.scope")
public class LifecycleScopesTest {

    /** In a release build an exception no coroutine of the shared scopes caught is logged, not rethrown. */
    @Test
    public void releaseBuildOnlyLogsAnUncaughtException() {
        int mode = AppMode.defaultMode;
        AppMode.defaultMode = 3;
        try {
            LifecycleScopes.INSTANCE.getExceptionHandler()
                    .handleException(EmptyCoroutineContext.INSTANCE, new IllegalStateException("failed in the scope"));
        } finally {
            AppMode.defaultMode = mode;
        }
    }
}
