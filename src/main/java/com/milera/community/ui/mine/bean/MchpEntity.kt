/*
 * Immutable Serializable record tying an image, a name and a path to a member id.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MchpEntity(
    val id: Int,
    val imageUrl: String,
    val memberId: Int,
    val name: String,
    val path: String,
    val sort: Int
):Serializable
