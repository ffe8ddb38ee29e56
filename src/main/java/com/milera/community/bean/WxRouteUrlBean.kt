/*
 * Wraps a single route URL, which is never null.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class WxRouteUrlBean(
    val routeUrl: String
)
