/*
 * Wraps a list of Members records and holds nothing else.
 */
package com.milera.community.feed.bean

import androidx.annotation.Keep

@Keep
data class Member(
        val members: List<Members>
)
