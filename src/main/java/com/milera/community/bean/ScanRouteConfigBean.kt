/*
 * Groups the list of scan actions with a list of whitelisted domain strings.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class ScanRouteConfigBean(
    val actions: List<ScanActionBean>,
    val domainWhiteList: List<String>
)
