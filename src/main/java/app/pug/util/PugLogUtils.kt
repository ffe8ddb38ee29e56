/*
 * Logs internal messages through Logger2 under one fixed tag, and the error and debug variants
 * also forward the message to PugLogReporter. It also turns values and throwables into text for
 * those messages: stringify hands throwables to getStackTraceString, which returns no trace at all
 * when the cause chain contains a failed host lookup. getLogcatFile writes a one-shot dump of the
 * device's main and crash log buffers into the app's files directory. An atomic flag lets only one
 * caller run that dump at a time, and a caller that finds it already running just checks whether
 * the file exists at that moment.
 */
package app.pug.util

import app.pug.config.Logger2
import com.renvozo.library.optimus.apm.File.ApmFile
import com.renvozo.pug.core.PugImplEnum
import pug.report.PugLogReporter
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean

internal object PugLogUtils {

    private const val PUG_INTERNAL_TAG = "Pug-Internal"

    fun logWarn(msg: String) {
        Logger2.warn(PUG_INTERNAL_TAG, msg)
    }

    fun logInfo(msg: String) {
        Logger2.info(PUG_INTERNAL_TAG, msg)
    }

    /**
     * Errors are written locally at warn level, not error level, and are also reported with the
     * error log type.
     */
    fun logError(msg: String) {
        logWarn(msg)
        PugLogReporter.report(msg, PugLogReporter.LogType.ErrorLogType.INSTANCE)
    }

    /**
     * Debug messages are written locally at info level and are also reported with the message log
     * type.
     */
    fun logDebug(msg: String) {
        logInfo(msg)
        PugLogReporter.report(msg, PugLogReporter.LogType.MsgLogType.INSTANCE)
    }

    /**
     * A null format gives a fixed placeholder, and String.format runs only when arguments are
     * given, so a lone message with a percent sign is returned as is. For example,
     * formatMessage("50%") yields "50%", and formatMessage("%d%%", 50) also yields "50%".
     */
    fun formatMessage(format: String?, vararg args: Any?): String {
        return when {
            format == null -> "Undefined_Pug_Message"
            args.isNotEmpty() -> String.format(format, *args)
            else -> format
        }
    }

    /**
     * 获取本地预缓存logcat
     */
    private val logcatRunning = AtomicBoolean(false)
    /**
     * Returns null when there is no app context or files directory path, so no dump is attempted.
     */
    fun getLogcatFile(): ApmFile? {
        val context = PugImplEnum.INSTANCE.getAppContext()
        val diskPath = context?.filesDir?.absolutePath
        if (diskPath.isNullOrEmpty()) return null
        val logcatFile = File(diskPath, "cachedLogcat.log")
        // Only the caller that flips the flag from false to true deletes the old file and runs
        // logcat; callers that overlap skip straight to the existence check below.
        if (logcatRunning.compareAndSet(false, true)) {
            if (logcatFile.exists()) {
                logcatFile.delete()
            }
            // -d dumps the current buffers and exits instead of streaming, so waitFor returns once
            // the file is complete. -v time puts a timestamp on each line, and -f writes to the
            // file.
            val command = listOf("logcat", "-b", "main", "-b", "crash", "-d", "-v", "time", "-f", logcatFile.absolutePath)
            var process: Process? = null
            try {
                logcatRunning.set(true)
                process = Runtime.getRuntime().exec(command.toTypedArray())
                process?.waitFor()
                Logger2.info(PUG_INTERNAL_TAG, "getLogcat")
            } catch (t: Throwable) {
                Logger2.error(PUG_INTERNAL_TAG, t)
            } finally {
                try {
                    process?.destroy()
                } catch (t: Throwable) {
                    Logger2.error(PUG_INTERNAL_TAG, t)
                }
                // The flag is cleared in finally, even if exec or waitFor throws; if it stayed
                // set, every later call would only read the existing file.
                logcatRunning.set(false)
            }
        } else {
            Logger2.info(PUG_INTERNAL_TAG, "logcat is write and fileExist=${logcatFile.exists()}")
        }
        Logger2.info(PUG_INTERNAL_TAG, "Logcat exist: ${logcatFile.exists()}  path: ${logcatFile.absoluteFile}")
        // For a caller that skipped the dump, the file checked here may be missing or still being
        // written by the running caller.
        return if (logcatFile.exists()) ApmFile("logApm", logcatFile) else null
    }

    /**
     * Walks the whole cause chain first, so an UnknownHostException at any depth empties the
     * result. Otherwise the full trace of t, including its causes, is printed into a string.
     */
    fun getStackTraceString(t: Throwable): String {
        var e: Throwable?                          = t
        while (e != null) {
            // 异常链中含有 UnknownHostException 时不输出堆栈
            if (e is UnknownHostException) {
                return ""
            }
            e = e.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        t.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    /**
     * Strings and primitive values use toString, primitive arrays use contentToString so their
     * elements are printed, and object arrays are rendered recursively with contentDeepToString.
     * Any other type, including collections, becomes a fixed placeholder, and null stays null.
     */
    fun stringify(any: Any?) = when (any) {
        null -> null
        is String, is Boolean, is Int, is Long, is Double, is Float, is Byte, is Short, is Char -> any.toString()
        is Throwable                                                                                              -> getStackTraceString(any)
        is BooleanArray                                                                                           -> any.contentToString()
        is ByteArray                                                                                              -> any.contentToString()
        is CharArray                                                                                              -> any.contentToString()
        is ShortArray                                                                                             -> any.contentToString()
        is IntArray                                                                                               -> any.contentToString()
        is LongArray                                                                                              -> any.contentToString()
        is FloatArray                                                                                             -> any.contentToString()
        is DoubleArray                                                                                            -> any.contentToString()
        is Array<*>                                                                                               -> any.contentDeepToString()
        else                                                                                                      -> "Undefined_Pug_Object_Type"
    }
}
