/*
 * Decides whether the current process is the app's main process by finding its name. The name is
 * read first from the kernel's cmdline entry, and the activity manager's running-process list is
 * the fallback.
 */
package app.pug.util

import android.app.ActivityManager
import android.content.Context
import java.io.File

object PugProcessUtils {
    /**
     * 根据进程名判断，是否在主进程
     * @param context 上下文
     * @return 是否是主进程
     */
    fun isMainProcess(context: Context): Boolean {
        // cmdline holds NUL-separated arguments, so the text before the first NUL is the process
        // name. An empty read or any exception falls back to the activity manager lookup, and an
        // exception is also reported as an error.
        val processName = try {
            val file = File("/proc/self/cmdline")
            val str = file.readText().substringBefore(Char(0))
            str.ifEmpty {
                getProcessName3(context)
            }
        } catch (exception: Exception) {
            PugLogUtils.logError(exception.message ?: "#getProcessName() error!")
            getProcessName3(context)
        }
        // A name containing a colon, such as com.app:push, marks a secondary process and yields
        // false; an unresolved name also yields false.
        return processName?.contains(":")?.not() ?: false
    }

    /**
     * 获取进程名
     * @param context 上下文
     * @return 进程名
     */
    fun getProcessName3(context: Context): String? {
        // Finds this process by pid among the running app processes; returns null if the list is
        // null or has no entry with this pid.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = activityManager.runningAppProcesses
        if (processes != null) {
            val pid = android.os.Process.myPid()
            for (process in processes) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
        }
        return null
    }
}
