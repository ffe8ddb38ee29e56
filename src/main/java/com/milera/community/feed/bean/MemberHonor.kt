/*
 * Holds one honor of a member as four non-null strings.
 */
package com.milera.community.feed.bean

import androidx.annotation.Keep

@Keep
data class MemberHonor(
        val id: String,
        val name: String,
        val image: String,
        val description: String
)
