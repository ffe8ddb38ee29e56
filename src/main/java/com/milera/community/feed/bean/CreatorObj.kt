/*
 * Holds a content creator's profile, follow-status fields and honor list, nested in Content as
 * creatorObj.
 */
package com.milera.community.feed.bean

import androidx.annotation.Keep
import com.milera.community.ui.mine.bean.MemberHonorEntity

@Keep
data class CreatorObj(
    val id: String,
    val status: Int,
    val avatar: String,
    val avatar2x: String,
    val username: String,
    //关注状态
    val guanzhuStatus: Int,
    val focusStatus: Int,
    val memberHonors: List<MemberHonorEntity>,
    val pageUrl: String
)
