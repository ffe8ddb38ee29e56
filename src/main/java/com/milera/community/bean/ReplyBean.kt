/*
 * Carries one reply's data in a data class whose properties are all nullable, so callers must
 * handle any missing value; replies is typed Any? and has no fixed shape.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class ReplyBean(
    val avatar: String?,
    val avatar1x: String?,
    val avatar2x: String?,
    val content: String?,
    val createTime: Long?,
    val createTimeStr: String?,
    val creator: Int?,
    val haveBottomedReply: Int?,
    val haveTopReply: Int?,
    val id: Int?,
    val isMyPraise: Int?,
    val memberAvatarFrames: List<MemberAvatarFrame>?,
    val memberHonors: List<MemberHonor>?,
    val memberStatus: Int?,
    val memberType: Int?,
    val objectId: Int?,
    val objectType: Int?,
    val originalCreatorId: Int?,
    val originalCreatorName: String?,
    val originalCreatorPageUrl: String?,
    val originalId: Int?,
    val pageUrl: String?,
    val praiseCount: Int?,
    val recommend: Int?,
    val replies: Any?,
    val rootId: Int?,
    val source: String?,
    val statusId: Int?,
    val username: String?
)
