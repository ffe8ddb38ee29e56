/*
 * Routes a custom-scheme Uri to a script object and reports whether it was handled. execute
 * chooses an ActivityLauncher from the scheme and host, skips a repeat of the same Uri string
 * within one second by way of the shared lastRunTimes map, posts an event, asks the script
 * isValid, reads its param map and may finish the calling activity. The result is the script's
 * validity, or true for a skipped repeat or for an mtwallet Uri that matched no script.
 */
package app.script

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import analytics.params.ParamEvent
import app.dialog3.LiveEventBusUtilsKt
import app.dialog3.LiveEventBusUtilsKt.postEvent
import app.pug.config.Logger2
import app.web.router.script.CommandScript
import app.web.router.script.H5Script
import app.web.router.script.LoginScript
import app.web.router.script.RouterScript
import com.blankj.utilcode.util.LogUtils
import com.renvozo.webview.core.CommonWebView
import com.milera.community.ui.main.view.MainActivity

/**
 * 拿到scheme做对应的跳转
 * Uri解析
 */
object ScriptExecutor {
    /**
     * Keyed by the full Uri string, holding the wall-clock time in milliseconds of the last
     * supported run; the code here only adds or overwrites entries, so the map grows with each
     * distinct Uri.
     */
    @JvmField
    val lastRunTimes: MutableMap<String, Long> = HashMap(16)

    @JvmStatic
    fun execute(context: Activity?, webView: CommonWebView?, uri: Uri?): Boolean {
        var script: ActivityLauncher? = null
        // Stays false unless a script exists and isValid returns true without throwing.
        var valid = false

        val scheme = uri?.scheme
        if (uri != null && scheme != null) {
            //拦截zcoolcommunity的scheme
            if ("zcoolcommunity" == scheme) {
                val name = uri.host
                LogUtils.dTag("MTScriptExecutor", "scriptName=$name")
                if (!TextUtils.isEmpty(name)) {
                    // Host "H5" gets an H5Script; any other non-empty host gets a RouterScript,
                    // while an empty host leaves script null.
                    script = if ("H5" == name) {
                        H5Script(context, webView, uri)
                    } else {
                        RouterScript(context, webView, uri)
                    }
                }
            }
            //拦截scheme为mtcommand的URL
            if ("mtcommand" == scheme) {
                val name = uri.host
                if (name != null && !TextUtils.isEmpty(name)) {
                    // Host "login" gets a LoginScript; every other non-empty host becomes a
                    // CommandScript.
                    script = if ("login" == name) {
                        LoginScript(context, webView, uri)
                    } else {
                        //执行其他命令
                        CommandScript(context, webView, uri)
                    }
                }
            }
        }

        if (script != null) {
            // 有效的跳转，才尝试这种方式去过滤
            if (script.isSupported()) {
                val uriString: String = uri.toString()
                var invalid = false
                // HashMap is not thread-safe, so the read-compare-write on the shared map is done
                // under the class lock.
                synchronized(ScriptExecutor::class.java) {
                    val lastRunTime = lastRunTimes[uriString]
                    if (lastRunTime != null) {
                        val timeDiff = System.currentTimeMillis() - lastRunTime
                        // Example: last run at 10000 ms and now 10400 gives a diff of 400, so it
                        // is a repeat; now 11200 gives 1200 and it runs. A negative diff from a
                        // clock moved back counts as a new run.
                        invalid = timeDiff >= 0L && timeDiff < 1000L
                    }

                    // The timestamp is refreshed even for a skipped repeat, so a burst of calls
                    // less than a second apart keeps being skipped.
                    lastRunTimes[uriString] = System.currentTimeMillis()
                }

                if (invalid) {
                    // Reports the Uri as handled without running the script again.
                    return true
                }
            }

            //校验scripts是否可以直接执行操作
            try {
                LiveEventBusUtilsKt.postEvent("MTScriptExecutor_executor", uri.toString())
                valid = script.isValid()
            } catch (e: Exception) {
                // A throw from postEvent or isValid is only logged, and valid stays false.
                Logger2.pugImpl.print(1, "MTScriptExecutor", null, e)
            }

            //执行结束后，收集埋点参数
            val paramMap = script.getParamMap()
            if (paramMap != null) {
                val params = mutableListOf<ParamEvent.Param>()
                // Tracking params are gathered only when stat_bgid is present; the other keys are
                // optional within that case.
                if (paramMap.containsKey("stat_bgid")) {
                    params.add(ParamEvent.Param("bgid", paramMap["stat_bgid"].toString()))

                    if (paramMap.containsKey("stat_agid")) {
                        params.add(ParamEvent.Param("agid", paramMap["stat_agid"].toString()))
                    }

                    if (paramMap.containsKey("stat_auid")) {
                        params.add(ParamEvent.Param("auid", paramMap["stat_auid"].toString()))
                    }

                    if (paramMap.containsKey("stat_buid")) {
                        params.add(ParamEvent.Param("buid", paramMap["stat_buid"].toString()))
                    }

                    if (paramMap.containsKey("stat_source")) {
                        params.add(ParamEvent.Param("source", paramMap["stat_source"].toString()))
                    }

                    if (paramMap.containsKey("id")) {
                        params.add(ParamEvent.Param("feed_id", paramMap["id"].toString()))
                    }
                }

                paramMap.containsKey("sourceAnalytics")
            }

            if (context != null && !context.isFinishing) {
                if (context !is MainActivity) {
                    // A non-main activity is closed only when the script is valid and
                    // interceptable, and only if it is not already finishing.
                    if (valid && script.isInterceptable()) {
                        context.finish()
                    }
                }
            }
        } else {
            if (uri != null && context != null && !context.isFinishing) {
                // With no matching script, an mtwallet Uri is still reported as handled while the
                // activity is alive.
                if (!TextUtils.isEmpty(uri.getScheme()) && "mtwallet" == uri.getScheme()) {
                    return true
                }
            }
        }
        return valid
    }
}
