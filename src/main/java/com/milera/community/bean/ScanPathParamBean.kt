/*
 * Holds a key with its left and right strings, none nullable.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class ScanPathParamBean(
    val key: String,
    val left: String,
    val right: String
)
