/*
 * Holds two mutable string lists, hws and rws, which callers can change in place.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep

@Keep
data class SearchConfigBean(
    val hws: MutableList<String>,
    val rws: MutableList<String>
)
