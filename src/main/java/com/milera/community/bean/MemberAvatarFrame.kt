/*
 * Carries one avatar frame's fields, all nullable, including begin and end times and a wear
 * status.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class MemberAvatarFrame(
    val beginTime: Long?,
    val description: String?,
    val endTime: Long?,
    val id: Int?,
    val image: String?,
    val name: String?,
    val nameEn: String?,
    val sort: Int?,
    val type: Int?,
    val url: String?,
    val wearStatus: Int?
)
