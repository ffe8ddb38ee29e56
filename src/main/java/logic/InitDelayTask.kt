/*
 * Waits five seconds, then checks whether the app is in the foreground. Only then does it require
 * the options to be non-null.
 */
package logic

import app.lifecycle2.ActivityLifecycleProxy
import com.renvozo.library.mtsub.MTSubAppOptions
import java.util.Objects
import kotlinx.coroutines.delay

suspend fun initDelayTask(options: MTSubAppOptions) {
    delay(5000)
    // Treated as foreground when the check fails.
    var isForeground = true
    try {
        isForeground = ActivityLifecycleProxy.isForeground()
    } catch (e: Throwable) {
    }
    if (isForeground) {
        Objects.requireNonNull(options)
    }
}
