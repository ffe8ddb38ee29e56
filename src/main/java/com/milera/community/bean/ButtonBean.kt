package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class ButtonBean(
    val color: String?,
    val schema: String?,
    val text: String?,
    val url: String?
) {
    /**
     * Every field may be null and prints as the text null.
     */
    override fun toString(): String {
        return "ButtonBean(color=$color, schema=$schema, text=$text, url=$url)"
    }
}
