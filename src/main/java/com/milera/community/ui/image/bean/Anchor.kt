/*
 * Immutable four-integer box (x, y, w, h), stored as ImageSeeBean's optional anchor; @Keep
 * protects it from shrinking.
 */
package com.milera.community.ui.image.bean

import androidx.annotation.Keep

@Keep
data class Anchor(
    val x: Int,
    val y: Int,
    val w: Int,
    val h: Int
)
