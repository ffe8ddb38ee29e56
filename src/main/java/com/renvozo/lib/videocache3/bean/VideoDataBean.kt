/*
 * Holds a source URL and optional codec maps that Gson reads from the JSON keys "264" and "265".
 * parse returns null on any exception.
 */
package com.renvozo.lib.videocache3.bean

import androidx.annotation.Keep

import app.cache.file.CacheGsonHolder
import app.cache.server.CacheLog
import com.google.gson.annotations.SerializedName

@Keep
data class VideoDataBean(
    val sourceUrl: String,
    @SerializedName("264")
    val h264: Map<String, String>? = null,
    @SerializedName("265")
    val h265: Map<String, String>? = null,
) {
    companion object {
        @JvmStatic
        fun parse(videoData: String): VideoDataBean? {
            return try {
                CacheGsonHolder.gson.fromJson(videoData, VideoDataBean::class.java)
            } catch (e: Exception) {
                // Logging depends on CacheLog.isLoggable, but null is returned either way.
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebugWithError("videoDataBean parse err", e)
                }
                null
            }
        }
    }
}
