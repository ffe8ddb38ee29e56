/*
 * Holds a creator's avatar, id, page URL and username.
 */
package com.milera.community.ui.collection.bean

import androidx.annotation.Keep

@Keep
data class CreatorObj(
    val avatar:String,
    val id:Int,
    val pageUrl:String,
    val username:String
)
