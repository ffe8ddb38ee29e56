/*
 * Immutable pair of flags, success and fromBg, preserved by @Keep.
 */
package com.milera.community.bean.event

import androidx.annotation.Keep

@Keep
data class UpdateResultEvent(
    val success: Boolean,
    val fromBg: Boolean,
)
