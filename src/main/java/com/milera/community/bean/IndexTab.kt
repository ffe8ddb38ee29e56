/*
 * Describes one entry of HomeConfigBean.indexTab; every field is required.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class IndexTab(
    val id: Int,
    val name: String,
    val type: Int,
    val orderNo: Int
)
