/*
 * Sends crash tracking events built either from an object's declared fields, each serialized to
 * JSON, or from a string map, with build info added under build_path. Both paths wrap the event in
 * a SoloUploadThread and pick where call() runs the same way. It runs on a new thread named
 * mtciacrash when forced or when called from the main thread, and synchronously otherwise. When
 * GlobalParams.crashHandled is set, the caller waits up to 3000 ms for that thread.
 */
package app.crash.collector

import android.os.Looper
import android.os.SystemClock
import app.crash.collect.GlobalParams
import app.data.assembler.SoloUploadThread
import app.misc.util.AppUtils3 as AppUtils
import app.observer.record.StorageRecord
import app.tracking.TrackCaseEvent
import c.v.g.e.b.logging.Logger2 as Logger
import c.v.g.e.b.util.BuildInfoUtils
import java.util.LinkedList

object EventTracker {

    /**
     * Zero means not resolved yet; the first getMainThreadId call fills it from the main Looper's
     * thread.
     */
    private var mainThreadId: Long = 0L

    internal fun getMainThreadId(): Long {
        if (mainThreadId == 0L) {
            mainThreadId = Looper.getMainLooper().thread.id
        }
        return mainThreadId
    }

    /**
     * 上报crash事件，含构建号
     */
    @JvmStatic
    fun reportObjectFields(eventId: String, value: Any, forceTrack: Boolean = false) {
        val fields = value.javaClass.declaredFields
        val arrFields = LinkedList<StorageRecord.RecordField>()
        
        for (field in fields) {
            var fieldValue = ""
            // Non-public fields need access enabled; a field whose JSON conversion returns null is
            // sent as an empty string.
            field.isAccessible = true
            val jsonStr = AppUtils.toJsonString(field[value])
            if (jsonStr != null) fieldValue = jsonStr
            arrFields.add(StorageRecord.RecordField(field.name, fieldValue))
        }
        arrFields.add(StorageRecord.RecordField("build_path", BuildInfoUtils.getBuildInfo(GlobalParams.application)))

        // Elapsed time is measured and logged only when the logger level is 3 or lower.
        val isDebug = Logger.level <= 3
        val startTime = if (isDebug) SystemClock.uptimeMillis() else 0L
        val threadTask = SoloUploadThread(TrackCaseEvent(2, 1, eventId, 103, *arrFields.toTypedArray()))

        // Keeps the upload off the main thread, and the join bound caps how long a handled crash
        // waits for it.
        if (forceTrack || Thread.currentThread().id == getMainThreadId()) {
            val soloTrackThread: Thread = Thread({ threadTask.call() }, "mtciacrash")
            soloTrackThread.start()
            if (GlobalParams.crashHandled) {
                try {
                    soloTrackThread.join(3000L)
                } catch (e: Throwable) {
                    Logger.warn("MtCrashCollector", "$e")
                }
            }
        } else {
            threadTask.call()
        }

        if (isDebug) {
            Logger.debug("", "soloTrackThread track: ${SystemClock.uptimeMillis() - startTime}")
        }
    }

    /**
     * 上报crash事件，含构建号
     */
    @JvmStatic
    @JvmOverloads
    fun reportMap(eventId: String, map: Map<String, String>, addBuild: Boolean = true, forceTrack: Boolean = false) {
        // build_path is added only when the map passes the MutableMap check; otherwise the map is
        // sent without it.
        if (addBuild && map is MutableMap<String, String>) {
            map["build_path"] = BuildInfoUtils.getBuildInfo(GlobalParams.application)
        }

        val threadTask = SoloUploadThread(TrackCaseEvent(2, 1, eventId, 103), map)

        if (forceTrack || Thread.currentThread().id == getMainThreadId()) {
            val soloTrackThread: Thread = Thread({ threadTask.call() }, "mtciacrash")
            soloTrackThread.start()
            if (GlobalParams.crashHandled) {
                try {
                    soloTrackThread.join(3000L)
                } catch (e: Throwable) {
                    Logger.warn("MtCrashCollector", "$e")
                }
            }
        } else {
            threadTask.call()
        }

    }

}
