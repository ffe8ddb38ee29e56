/*
 * Immutable record for one folder entry: title, cover list, creator, and counts kept both as Int
 * and as display strings.
 */
package com.milera.community.feed.bean

import androidx.annotation.Keep

/**
 * Only scm may be null, and it can be omitted at construction.
 */
@Keep
data class Folder(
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
