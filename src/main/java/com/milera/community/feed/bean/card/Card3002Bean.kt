/*
 * Holds one feed card's values as read-only properties; only scm may be null.
 */
package com.milera.community.feed.bean.card

import androidx.annotation.Keep
import app.feed.exposure.ExposureProvider

/**
 * Data class equality, hashCode and copy cover only these constructor properties, not inherited
 * ExposureProvider state.
 */
@Keep
data class Card3002Bean(
    val objectType: Int, val covers: List<String>, val title: String,
    val idStr: String, val objectTypeStr: String, val avatar2x: String, val username: String,
    val focusCountStr: String, val focusCount: Int, val recommend: Int, val id: String,
    val authorId: String, val scm: String?
) : ExposureProvider() {
}
