/*
 * Pairs a fixed source name with mutable length, optional mime and real name.
 */
package com.renvozo.lib.videocache3.bean

import androidx.annotation.Keep

@Keep
data class LastVideoInfoBean(
    val sourceUrlName: String,
    var length: Int,
    var mime: String?,
    var realUrlName: String,
) {
}
