/*
 * Holds two lists: mws of strings and mds of CoolFriendBean entries.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep
import com.milera.community.bean.CoolFriendBean

@Keep
data class SearchAssociateWordBean(
    val mws: List<String>,
    val mds: List<CoolFriendBean>
)
