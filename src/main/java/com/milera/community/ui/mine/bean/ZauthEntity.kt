/*
 * Pairs an integer status with an integer type, and is Serializable.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ZauthEntity(
    val status: Int,
    val type: Int
):Serializable
