/*
 * Holds ten message-notification settings, each an Int defaulting to 1; toMap turns them into a
 * name-to-value map.
 */
package com.milera.community.bean

import androidx.annotation.Keep
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken

@Keep
data class MsgManagerBean(
    var collected: Int = 1,
    var followNewMoments: Int = 1,
    var followNewWorks: Int = 1,
    var liked: Int = 1,
    var mentioned: Int = 1,
    var newFollower: Int = 1,
    var praised: Int = 1,
    var privateMessage: Int = 1,
    var recommended: Int = 1,
    var reviewed: Int = 1
) {
    /**
     * Gives Gson the generic Map<String, Int> type, which erasure would otherwise hide.
     */
    class StringIntegerMapToken : TypeToken<Map<String, Int>>()

    private fun stringToBean(json: String): Map<String, Int> {
        return GsonUtils.getGson().fromJson(json, StringIntegerMapToken().type)
    }

    fun toMap(): Map<String, Int> {
        // Round-trips through JSON, so each serialized field becomes a key, e.g. liked=1 gives
        // "liked" to 1.
        return stringToBean(GsonUtils.getGson().toJson(this))
    }

}
