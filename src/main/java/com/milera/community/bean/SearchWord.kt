/*
 * Holds an ad title and its href, both non-null strings.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class SearchWord(val adTitle: String, val adHref: String)
