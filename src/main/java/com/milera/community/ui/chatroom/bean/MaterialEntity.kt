/*
 * Holds one material's fields as an immutable value: most counts exist both as an Int and as a
 * ready-made String, the cover comes as a base string plus 1x, 2x and 3x variants, and category,
 * subcategory, price, status and times are plain fields.
 */
package com.milera.community.ui.chatroom.bean

import androidx.annotation.Keep

@Keep
data class MaterialEntity(
    val aiContent: Int,
    val cate: Int,
    val cateStr: String,
    val commentCount: Int,
    val commentCountStr: String,
    val cover: String,
    val cover1x: String,
    val cover2x: String,
    val cover3x: String,
    val createTimeStr: String,
    val favoriteCount: Int,
    val favoriteCountStr: String,
    val fileCount: Int,
    val id: String,
    val memberId: Int,
    val name: String,
    val pageUrl: String,
    val description: String,
    val price: Int,
    val publishTimeStr: String,
    val recommend: Int,
    val recommendCount: Int,
    val recommendCountStr: String,
    val sid: String,
    val soldCount: Int,
    val soldCountStr: String,
    val statusId: Int,
    val subCate: Int,
    val subCateStr: String,
    val viewCount: Int,
    val viewCountStr: String
)
