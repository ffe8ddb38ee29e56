/*
 * Runs a CHANNEL_MATCH GID extend request, reports how it went, and then routes the screen based
 * on the returned jobs. The waiting, the request with its one retry, the statistics event and the
 * handoff to GidHelper all run on the caller's dispatcher. Only the parsing and routing of
 * successful items switches to the main thread. Routing needs the activity from the weak reference
 * to still exist, and each routed item then posts a GidExtendTask carrying its channel and
 * activity id.
 */
package app.router

import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import app.analytics.core.event.record.EventRecord
import app.analytics.core.log.CoreLog
import app.base.ImmediateTaskQueue
import app.misc.util.GsonHelper
import app.analytics.gid.GidExtendRequest
import gid.request.GidExtendTask
import app.analytics.gid.GidHelper
import gid.request.GidManager
import gid.request.GidStatics
import app.context.TeemoContext
import app.analytics.teemo.log.TeemoLog
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.gid.GidExtendResult
import com.milera.community.router.GidExtendResult as RouterGidExtendResult
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The activity is held weakly, so a screen that has already been collected is skipped rather than
 * kept alive; the controller receives each type-3 URL.
 */
class GidExtendCoroutine(
    private val weakActivity: WeakReference<AppCompatActivity>,
    private val thisRunGidExtend: RouterController
) {
    /**
     * Thread.sleep and the latch wait block whatever thread this runs on, so callers should start
     * it on a background dispatcher.
     */
    suspend fun runGidExtend() {
        LogUtils.dTag("runGidExtend_TAG", "getGidExtend start...")

        // Only one type is requested; the same array feeds both request attempts and the "input"
        // event parameter.
        val types: Array<String> = arrayOf(
            "CHANNEL_MATCH"
        )
        val response: GidExtendResult
        val teemoContext = TeemoContext.getInstance()
        // A missing context yields an empty result, which still goes through the same logging and
        // main-thread check below.
        if (teemoContext == null) {
            TeemoLog.warn("Teemo_getGidExtend", "teemoContext == null")
            response = GidExtendResult()
        } else {
            val startTime = SystemClock.elapsedRealtime()
            // Off the main thread, wait up to three seconds for GID privacy and network switch
            if (Thread.currentThread() != Looper.getMainLooper().thread) {
                var attempt = 0
                // The condition is checked at most three times, with a one-second sleep after each
                // failed check, so the wait is about three seconds at worst; the request is sent
                // even if permission never arrives.
                while (attempt < 3) {
                    attempt++
                    if (teemoContext.isPrivacyAllowed(PrivacyControl.C_GID) && teemoContext.isSwitchOn(Switcher.NETWORK)) {
                        break
                    }
                    try {
                        CoreLog.debug("GidHelper", "wait for p")
                        Thread.sleep(1000L)
                    } catch (e: Throwable) {
                        CoreLog.error("GidHelper", "", e)
                    }
                }
            }

            // The extend cache is read but never served; the request always goes out
            GidExtendResult()
            synchronized(GidHelper::class.java) {
                GidHelper.extendCache
            }
            CoreLog.debug("GidHelper", "not find cache now!")
            var result = GidExtendRequest.execute(teemoContext, *types)

            // Retry once when the request failed or no job came back with status 200
            val needRetry = if (result.httpCode == 200 && result.isSuccess) {
                val details = result.response
                // Example: jobs with status 500 and 404 trigger a retry, while a null or empty job
                // list does not, because there is nothing to judge.
                details != null && details.size > 0 && details.none { it.statusCode == 200 }
            } else {
                true
            }
            if (needRetry) {
                try {
                    // The wait is capped at one second, and an interrupt is only logged; the
                    // second request is sent either way.
                    GidManager.latch.await(1000L, TimeUnit.MILLISECONDS)
                } catch (e: InterruptedException) {
                    CoreLog.error("UGE", "", e)
                }
                GidExtendResult()
                synchronized(GidHelper::class.java) {
                    GidHelper.extendCache
                }
                CoreLog.debug("GidHelper", "not find cache now!")
                // The retry result replaces the first one unconditionally, even if it is worse.
                result = GidExtendRequest.execute(teemoContext, *types)
            }

            val success = result.isSuccess
            val details = result.response
            val httpCode = result.httpCode
            val state = result.state
            // The duration spans the permission wait, both attempts and the latch wait, not just
            // the network call.
            val duration = SystemClock.elapsedRealtime() - startTime
            if (CoreLog.level <= 3) {
                CoreLog.debug(
                    "GidStatics",
                    "auto rggef state=$state,errorCode=$httpCode,closeGidExtendResultSuccess=" +
                        "${GidStatics.closeGidExtendResultSuccess},closeGidExtendResultFailure=" +
                        "${GidStatics.closeGidExtendResultFailure}"
                )
            }
            // A success is tracked unless closeGidExtendResultSuccess is set, and a failure unless
            // closeGidExtendResultFailure is set. Example: success with closeSuccess false gives
            // true && true, so the event is sent.
            if ((!success || !GidStatics.closeGidExtendResultSuccess) && (success || !GidStatics.closeGidExtendResultFailure)) {
                val errorCodeParam = EventRecord.Param("errorCode", "$httpCode")
                val stateParam = EventRecord.Param("state", "$state")
                // The type names are joined with no separator; with a single type the parameter is
                // just "CHANNEL_MATCH".
                val input = StringBuilder(32)
                for (type in types) {
                    input.append(type)
                }
                val inputParam = EventRecord.Param("input", "$input")
                val outputParam = EventRecord.Param(
                    "output",
                    if (details != null) GsonHelper.toJson(details) else ""
                )
                val durationParam = EventRecord.Param("duration", "$duration")
                GidStatics.track(
                    EventRecord(
                        2, 1, if (success) "gid_extend_result_success" else "gid_extend_result_fail", 0L,
                        0, errorCodeParam, stateParam, inputParam, outputParam, durationParam
                    )
                )
            }
            // The GID that GidHelper holds after this call overrides the one in the result, but
            // only when it is non-null.
            GidHelper.onExtendResult(result, true)
            val gid = GidHelper.getGidInfo(teemoContext).gid
            if (gid != null) {
                result.setGid(gid)
            }
            response = result
        }
        LogUtils.dTag("runGidExtend_TAG", "gidExtend response: $response, isSuccess: ${response.isSuccess}")
        withContext(Dispatchers.Main) {
            // The return only leaves the withContext block; nothing is routed for a failed or
            // empty response.
            if (!response.isSuccess || response.response.isNullOrEmpty()) {
                return@withContext
            }
            LogUtils.dTag("runGidExtend_TAG", "gidExtend response.size: ${response.response?.size}")
            // Only items with status 200 and the exact message "success" are handled; all others
            // are skipped silently.
            response.response?.forEach { item ->
                if (item.statusCode == 200 && item.message == "success") {

                    try {
                        val resultJson = item.result.toString()
                        LogUtils.dTag("runGidExtend_TAG", "item resultJson: $resultJson")

                        // The item's result is serialized back to JSON and parsed into the
                        // router's own result type; a null parse skips the item.
                        val result = GsonUtils.fromJson(resultJson, RouterGidExtendResult::class.java)
                        if (result == null) {
                            return@forEach
                        }

                        LogUtils.dTag("runGidExtend_TAG", "item result: $result")

                        // Only an explicit false skips the item; a null flag lets it continue.
                        if (result.flag == false) {
                            return@forEach
                        }

                        val extendInfo = result.extendInfo ?: return@forEach

                        LogUtils.dTag("runGidExtend_TAG", "item extendInfo: $extendInfo")

                        // If the activity has been collected, this item is dropped, but later
                        // items are still checked.
                        val activity = weakActivity.get() ?: return@forEach
                        LogUtils.dTag("runGidExtend_TAG", "activity: ${activity::class.java}")

                        var runNext: Boolean
                        // Only type 3 routes and reports back; types 1, 2 and any other value do
                        // nothing further.
                        when(extendInfo.type) {
                            1 -> {
                                runNext = false
                            }
                            2 -> {
                                runNext = false
                            }
                            3 -> {
                                val uri = Uri.parse(extendInfo.url)
                                // Each qualifying item calls execute, so a response with several
                                // type-3 items routes several times.
                                thisRunGidExtend.execute(uri, activity)
                                LogUtils.dTag("runGidExtend_TAG", "execute ran...")
                                runNext = true
                            }
                            else -> {
                                runNext = false
                            }
                        }

                        if (runNext) {
                            // If building the JSON throws, an empty extra object is sent in its
                            // place, so the report still goes out without channel data.
                            val extra = try {
                                JSONObject().apply {
                                    put("channel", result.channel)
                                    put("activityId", result.activityId)
                                }
                            } catch (e: Exception) {
                                JSONObject()
                            }

                            val context = TeemoContext.getInstance()
                            if (context == null) {
                                TeemoLog.warn("Teemo_setGidExtendResult", "teemoContext == null")
                            } else {
                                // With the network switch off, a failure is reported instead of
                                // posting the task.
                                if (!context.isSwitchOn(Switcher.NETWORK)) {
                                    CoreLog.warn("GidHelper", "s g e can't get by n sw")
                                    GidStatics.reportFailure("net switch deny!", "type:CHANNEL_MATCH, extra=$extra", 0)
                                } else {
                                    // The task is queued rather than run here, keeping the main
                                    // thread free.
                                    ImmediateTaskQueue.instance.post(GidExtendTask(context, "CHANNEL_MATCH", extra))
                                }
                            }
                            LogUtils.dTag("runGidExtend_TAG", "setGidExtendResult ran...")
                        }
                    } catch (e: Exception) {
                        // A failing item must not stop the remaining ones
                    }
                }
            }
        }
    }
}
