/*
 * Holds one image address with its width and height as plain data.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep

@Keep
data class Pic(
    val height: Int,
    val image: String,
    val width: Int
)
