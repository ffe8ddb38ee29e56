/*
 * Wraps one image string; MineServiceItemEntity keeps a list of these as pic.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep

@Keep
data class Pic(
    val image: String
)
