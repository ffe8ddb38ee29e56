/*
 * Groups home screen settings: tab, search-word and more-entry lists, a route config and a uid
 * string.
 */
package com.milera.community.bean

import androidx.annotation.Keep

/**
 * All three lists default to empty; only indexTab and searchWord are mutable.
 */
@Keep
data class HomeConfigBean(

    val indexTab: MutableList<IndexTab> = mutableListOf(),
    val searchWord: MutableList<SearchWord> = mutableListOf(),
    val indexMore: List<IndexMore> = mutableListOf(),
    val appRouteConfig: ScanRouteConfigBean,
    val serviceMeituUid: String
)
