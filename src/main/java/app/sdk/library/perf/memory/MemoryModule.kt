package app.sdk.library.perf.memory

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.concurrent.TaskExecutor
import app.lifecycle3.ActivityLifecycleTracker
import app.misc.util.AppUtils3
import c.v.g.e.b.plugin.Module
import memory.monitor.FlushTask
import memory.monitor.MemoryMonitor

/**
 * The memory monitor's module in the APM director: tells the monitor whether the app is in the
 * foreground (peak sampling runs only there) and uploads the loop records when the app goes to the
 * background.
 */
class MemoryModule : Module, ActivityLifecycleTracker.Listener {

    override fun isReady(): Boolean = MemoryMonitor.enabled

    override fun init(context: Context) {}

    override fun shutdown() {}

    override fun onFirstActivityStarted() {
        MemoryMonitor.background = false
    }

    override fun onLastActivityStopped() {
        MemoryMonitor.background = true
        if (MemoryMonitor.enabled) {
            TaskExecutor.executeSafely(FlushTask.INSTANCE)
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) = AppUtils3.onActivityCreated(this, activity)
    override fun onActivityStarted(activity: Activity) = AppUtils3.onActivityStarted(this, activity)
    override fun onActivityResumed(activity: Activity) = AppUtils3.onActivityResumed(this, activity)
    override fun onActivityPaused(activity: Activity) = AppUtils3.onActivityPaused(this, activity)
    override fun onActivityStopped(activity: Activity) = AppUtils3.onActivityStopped(this, activity)
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) =
        AppUtils3.onActivitySaveInstanceState(this, activity, bundle)
    override fun onActivityDestroyed(activity: Activity) = AppUtils3.onActivityDestroyed(this, activity)
}
