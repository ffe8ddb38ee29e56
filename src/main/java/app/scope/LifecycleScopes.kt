/*
 * Provides shared coroutine scopes that outlive any screen, plus a lifecycle-bound scope, all
 * using one exception handler. Each long-lived scope has its own SupervisorJob, so a failed child
 * does not cancel its siblings. workScope and GlobalGlideScope run on Dispatchers.IO. appScope
 * runs on a single dedicated thread.
 */
package app.scope

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import app.pug.config.Logger2
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.plus
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

object LifecycleScopes {

    /**
     * Read once on first use, so a later change of app mode is not seen.
     */
    private val debugEnabled by lazy(DebugFlagSupplier)

    private class ScopeExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        // Every uncaught coroutine exception is logged first. In debug mode it is then rethrown
        // out of the handler instead of being swallowed.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger2.logThrowable("XXScope", exception)
            if (debugEnabled) {
                throw exception
            }
        }
    }

    /**
     * Registered under the standard CoroutineExceptionHandler key, so coroutines in these scopes
     * find it in their context.
     */
    val exceptionHandler: CoroutineExceptionHandler = ScopeExceptionHandler(CoroutineExceptionHandler)

    private val singleThreadExecutor = Executors.newSingleThreadExecutor()

    private val appLifeScopeDispatcher = singleThreadExecutor.asCoroutineDispatcher()

    val workScope = CoroutineScope(CoroutineName("XX-WorkScope") + SupervisorJob() + Dispatchers.IO + exceptionHandler)

    /**
     * Tied to no lifecycle either; runs its work one at a time on the app's own single thread.
     */
    val appScope = CoroutineScope(CoroutineName("XX-AppScope") + SupervisorJob() + appLifeScopeDispatcher + exceptionHandler)

    /**
     * For image work (pictures saved and handed to share platforms) that outlives the screen.
     */
    val GlobalGlideScope = CoroutineScope(CoroutineName("XX-GlideScope") + SupervisorJob() + Dispatchers.IO + exceptionHandler)

    /**
     * Keeps the lifecycle scope's job, so work is still cancelled when the lifecycle is destroyed.
     * The scope now runs on IO and uses the shared handler.
     */
    fun LifecycleOwner.lifecycleScope(): CoroutineScope =
        lifecycle.coroutineScope + Dispatchers.IO + exceptionHandler
}
