/*
 * Parses a JSON response into a list of event sample entries, and holds shared mutable state for
 * other code: two maps from an Int key to a set of strings, an enabled flag and an initialized
 * flag. The parser walks the "response" array for the first element whose "name" is
 * "event_sample", then treats that element's "value" string as a JSON list of EventSampleBean.
 */
package com.renvozo.library.datafinder.cloud

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import app.log2.Logger2
import app.misc.util.GsonHelper
import app.tracking.log.TrackLogger

internal object InternalCloudController {

    @JvmField
    var eventSampleIds = HashMap<Int, HashSet<String>>(0)

    @JvmField
    var blockedEventIds = HashMap<Int, HashSet<String>>(0)

    @JvmField
    var enabled = true

    /**
     * Volatile makes a write to this flag visible to reads on other threads without locking.
     */
    @JvmField
    @Volatile
    var isInitialized = false

    /**
     * Returns the list parsed from the first matching element only, and null when nothing matches
     * or any step throws: a root that is not an object, a missing "response" array, or an element
     * without "name" (asString on the absent value throws).
     */
    fun parseEventSampleList(content: String): List<EventSampleBean>? {
        try {
            val jsonObject = JsonParser.parseString(content) as JsonObject
            val jsonArray = jsonObject.get("response") as JsonArray
            for (value in jsonArray) {
                value as JsonObject
                if (value.get("name").asString == "event_sample") {
                    val eventSampleString = value.get("value").asString
                    val message = "event_sample=$eventSampleString"
                    // only written when the configured log level allows debug output
                    if (3 >= TrackLogger.logLevel) {
                        Logger2.printDebug("[DataFinder]-", "DFCC", message)
                    }
                    return GsonHelper.fromJsonList(eventSampleString, EventSampleBean::class.java)
                }
            }
        } catch (section: Throwable) {
            // Every failure, casts and Gson parse errors included, is caught here and logged at
            // the same debug level before falling through to null.
            val message = section.toString()
            if (3 >= TrackLogger.logLevel) {
                Logger2.printDebug("[DataFinder]-", "DFCC", message)
            }
        }
        return null
    }

    @Keep
    data class EventSampleBean(
            @SerializedName("event_source") val eventSource: String,
            @SerializedName("event_id") val eventId: String? = null,
            @SerializedName("sample_rate") val sampleRate: Int
    )

}
