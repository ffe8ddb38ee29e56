/*
 * Holds one page of design-service search results plus the cursor the server returns as
 * next_cursor.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SearchDesignServiceWrapBean(
        @SerializedName("next_cursor")
        val nextCursor: String,
        val items: List<DesignServiceBean>
)
