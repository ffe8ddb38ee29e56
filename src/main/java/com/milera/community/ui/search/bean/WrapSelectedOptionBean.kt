/*
 * Holds the options picked for a tab as one entry in a list.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep

@Keep
data class WrapSelectedOptionBean(
    val list: List<SelectedOptionBean>
)
