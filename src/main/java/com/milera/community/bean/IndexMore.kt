/*
 * Describes one entry of HomeConfigBean.indexMore; every field is required and non-null.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class IndexMore(
    val id: Int,
    val name: String,
    val icon: String,
    val title: String,
    val url: String,
    val description: String,
    val backgroundImage: String
)
