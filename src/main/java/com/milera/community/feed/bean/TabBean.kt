/*
 * Describes one tab; only bizCode is required, while id, title and extra have defaults.
 */
package com.milera.community.feed.bean

import androidx.annotation.Keep

@Keep
data class TabBean(
    val bizCode: Int,
    val id: String = "",
    val title: String = "",
    val extra: Any = Object()
) {

}
