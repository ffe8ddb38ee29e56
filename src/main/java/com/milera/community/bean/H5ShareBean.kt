/*
 * Holds the details of one shared item as an immutable data class. Most fields are nullable, while
 * sourcePage, designServices, poster, price and success_order are required.
 */
package com.milera.community.bean

import androidx.annotation.Keep

import com.milera.community.ui.share.bean.ShareWorkEntity

@Keep
data class H5ShareBean(
    val cover: String = "",
    val description: String?,
    val eventData: EventData?,
    val eventEditProduct: Int?,
    val eventId: Int?,
    val id: String?,
    val locked: Int?,
    val objectType: Int?,
    val shareUrl: String?,
    val statusId: Int?,
    val title: String?,
    val top: Int?,
    val userId: Int?,
    val view: Int?,
    val password: String = "",
    val sourcePage: String,
    val designServices: Boolean,
    val poster: ShareWorkEntity,
    val price: Int,
    val success_order: Int
)
