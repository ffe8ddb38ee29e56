/*
 * Carries a result flag, channel and activity id, and turns its private info JSON string into an
 * ExtendInfo when read.
 */
package com.milera.community.router

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.blankj.utilcode.util.GsonUtils

@Keep
data class GidExtendResult(
    val flag: Boolean = false,
    val channel: String,
    @SerializedName("activity_id") val activityId: Int,
    private val info: String
) {

    val extendInfo: ExtendInfo?
        get() {
            return try {
                // The JSON is parsed again on every read and not cached; any exception during
                // parsing yields null instead of propagating.
                GsonUtils.fromJson(info, ExtendInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }

}
