/*
 * Configures a titled block of search words with tips and a delete switch.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep

@Keep
data class WrapConfigBean(
    val tips: String,
    val title: String,
    val enableDelete: Boolean,
    val words: List<String>
)
