/*
 * Immutable Serializable record of a member's business card path, mail and position.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class McsEntity(
    val businessCardPath: String,
    val mail: String,
    val memberId: Int,
    val position: String
):Serializable
