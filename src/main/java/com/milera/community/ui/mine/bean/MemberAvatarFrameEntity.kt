/*
 * Immutable Serializable avatar frame record, with begin and end times kept as strings and an
 * integer wear status.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MemberAvatarFrameEntity(
    val beginTime: String,
    val description: String,
    val endTime: String,
    val id: Int,
    val image: String,
    val name: String,
    val nameEn: String,
    val sort: Int,
    val type: Int,
    val url: String,
    val wearStatus: Int
):Serializable
