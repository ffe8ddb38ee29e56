/*
 * Holds a title and its description, and @Keep stops code shrinking from stripping it.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep

@Keep
data class OptionDescriptionBean(
    val title: String,
    val description: String
)
