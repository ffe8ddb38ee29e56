/*
 * Holds a text link's parent feed id, id, URL, title and type, with empty or zero defaults.
 */
package com.im.imui.ui.bean

import androidx.annotation.Keep

@Keep
data class TextLinkParam(
    var parent_feed_id: String? = null,
    var link_id: Long = 0,
    var url: String = "",
    var title: String = "",
    var type: String = ""
)
