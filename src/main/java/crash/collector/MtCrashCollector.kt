package crash.collector

import app.pug.config.Logger2

/**
 * Collects exceptions the app reports by hand (IM module failures); they go to the app log.
 */
object MtCrashCollector {
    @JvmField
    val reporter = Reporter()

    class Reporter {
        fun report(exception: Throwable, level: Int) {
            Logger2.error("MtCrashCollector", exception)
        }
    }
}
