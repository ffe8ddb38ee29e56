package com.milera.community.feed.bean

import androidx.annotation.Keep

/**
 * 专辑
 */
@Keep
data class FolderEntity(
        val objectType: Int,
        val id: String,
        val idStr: String,
        val objectTypeStr: String,
        val title: String,
        val covers: List<String>,
        val creatorObj: CreatorObj,

        val focusCount: Int,
        val contentCount: Int,
        val recommend: Int,

        val contentCountStr: String,
        val focusCountStr: String,
        val scm: String? = "",
)
