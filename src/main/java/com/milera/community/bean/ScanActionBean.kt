/*
 * Pairs an action code and path prefix with one route action.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class ScanActionBean(
    val action: Int,
    val pathPrefix: String,
    val routeAction: RouteActionBean
)
