/*
 * Holds a collection's header info: owner, covers, title, description, counts, times, page links
 * and several integer flags.
 */
package com.milera.community.ui.collection.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class. Counts come both as Int and as a
 * ready-made display string, such as focusTotal and focusTotalStr.
 */
@Keep
data class TopInfo(
    val id:String,
    val avatar:String,
    val avatarPath:String,
    val btnType:Int,
    val collectionPageUrl:String,
    val contentCount:Int,
    val contentCountStr:String,
    val cover:String,
    val covers:List<String>,
    val createTimeStr:String,
    val description:String,
    val focusTotal:Int,
    val open:Int,
    val focusTotalStr:String,
    val memberId:Int,
    val memberStatus:Int,
    val pageUrl:String,
    val recommend:Int,
    val select:Boolean,
    val statusId:Int,
    val title:String,
    val updateTimeContentStr:String,
    val username:String,
    val viewCount:Int
)
