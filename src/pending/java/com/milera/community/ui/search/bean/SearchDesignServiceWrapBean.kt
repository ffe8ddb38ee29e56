package com.milera.community.ui.search.bean

import androidx.annotation.Keep
import c.l.c.z.b_2

/**
 * Kept so code shrinking leaves this class and its fields as declared.
 */
@Keep
data class SearchDesignServiceWrapBean(
        @b_2("next_cursor")
        val nextCursor: String,
        val items: List<DesignServiceBean>
)
