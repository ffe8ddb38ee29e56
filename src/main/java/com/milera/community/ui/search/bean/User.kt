/*
 * Describes a user in search results, with Gson mapping snake_case JSON keys onto camelCase
 * properties; successOrder is the only nullable field, and onlineStatus values are named by the
 * companion constants.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class User(
        val avatar: String,
        @SerializedName("guanzhu_status")
        val guanzhuStatus: Int,
        val id: Int,
        val manager: Int,
        @SerializedName("member_avatar_frames")
        val memberAvatarFrames: List<Any>,
        @SerializedName("member_honors")
        val memberHonors: List<Any>,
        @SerializedName("member_type")
        val memberType: Int,
        @SerializedName("mt_uid")
        val mtUid: Int,
        @SerializedName("page_url")
        val pageUrl: String,
        val username: String,
        @SerializedName("zcool_studio_type")
        val zCoolStudioType: Int,
        @SerializedName("success_order")
        val successOrder: Int? = null,
        @SerializedName("online_status")
        val onlineStatus: Int
) {
    /**
     * Named values for onlineStatus: 0 means offline and 1 means online.
     */
    companion object {
        const val STATUS_OFF_LINE = 0
        const val STATUS_ON_LINE = 1
    }
}
