/*
 * Forwards an analytics event with its parameters turned into text to AnalyticsFacade. Events with
 * an empty id are dropped, and any Exception is swallowed so that tracking does not interrupt the
 * caller.
 */
package account.analytics

import android.text.TextUtils
import analytics.core.AnalyticsFacade
import analytics.params.ParamEvent
import com.milera.account.utils.ZCoolAccountLogger

/**
 *
 * 埋点跟踪器
 *
 */
object AccountEventTracker {
@JvmStatic
fun trackEvent(eventId: String?, params: HashMap<String, Any>?) {
    try {
        if (TextUtils.isEmpty(eventId)) {
            return
        }
        if (params == null) {
            // A null map sends the bare event through trackEvent with the fixed arguments 1 and 0.
            // An empty map instead reaches trackEventSimple with no parameters.
            AnalyticsFacade.trackEvent(1, 0, eventId)
            return
        }
        val array = ArrayList<ParamEvent.Param>()
        params.forEach {
            // Each value is converted with toString, so the entry step=2 is sent as the parameter
            // step with the value "2".
            array.add(ParamEvent.Param(it.key, it.value.toString()))
        }
        AnalyticsFacade.trackEventSimple(eventId, *array.toTypedArray())
        ZCoolAccountLogger.debug("trackEvent: eventId: $eventId, params: $params")
    } catch (e: Exception) {
        // ignore
    }
}
}
