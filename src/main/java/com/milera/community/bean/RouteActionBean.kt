/*
 * Holds a route, its key and position, plus path and query parameter rules.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class RouteActionBean(
    val paramPosition: Int,
    val pathParams: List<ScanPathParamBean>,
    val queryParams: List<ScanQueryParamBean>,
    val route: String,
    val routeKey: String,
)
