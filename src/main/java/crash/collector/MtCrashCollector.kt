package crash.collector

import app.crash.callback.CrashCallback
import app.crash.collect.CrashCollector
import app.crash.collect.CrashInitializer
import app.crash.collect.CrashState
import app.crash.collect.GlobalParams
import app.concurrent.TaskExecutor
import app.crash.collector.CollectorStartTask
import app.crash.collector.SubProcessInitTask
import app.pug.config.Logger2
import c.v.g.e.b.util.ProcessUtils

/**
 * The crash collector's entry: init installs the crash handlers from a CrashConfig, tombstones
 * come back through CrashReceiver, and exceptions the app reports by hand (IM module failures)
 * go out as custom errors.
 */
object MtCrashCollector {
    @JvmField
    val reporter = Reporter()

    /** Builds each report from a tombstone or a thrown exception and sends it. */
    @JvmField
    var callback: CrashCallback = CrashCollector()

    @JvmStatic
    fun init(config: CrashConfig) {
        val application = config.application ?: return
        CrashState.application = application
        GlobalParams.application = application
        CrashState.debugMode = config.started
        CrashState.anrEnabled = config.anrEnabled
        CrashState.memoryEnabled = config.memoryEnabled
        CrashState.looperEnabled = config.looperEnabled
        CrashState.activityEnabled = config.activityEnabled
        callback.init(application)
        (config.crashConfig ?: CrashInitializer()).init(application, CrashReceiver.INSTANCE)
        // the init event of this process, then the crashes an earlier run left unreported
        if (ProcessUtils.isMainProcess(application)) {
            CollectorStartTask.instance.run()
        } else {
            TaskExecutor.executeSafely(SubProcessInitTask.instance)
        }
        TaskExecutor.executeSafely(CrashScanTask.INSTANCE)
    }

    /** Notes each crash callback in the log: its tombstone and whether it came as an emergency. */
    fun reportCrashStatistics(logPath: String?, emergency: String?) {
        Logger2.debug("MtCrashCollector", "crash received: $logPath, emergency: ${emergency != null}")
    }

    /** Builds the report of the crash written at logPath (or told by emergency) and sends it. */
    fun uploadCrashLog(logPath: String, emergency: String?) {
        callback.writeLog(logPath, emergency)
        callback.flush()
    }

    class Reporter {
        fun report(exception: Throwable, level: Int) {
            Logger2.error("MtCrashCollector", exception)
            callback.reportThrowable(exception, level)
        }
    }
}
