/*
 * Links one query key to one route key; both are non-null.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class ScanQueryParamBean(
    val queryKey: String,
    val routeKey: String
)
