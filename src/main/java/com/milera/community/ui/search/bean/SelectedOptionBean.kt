/*
 * Records a chosen search option with its parent group's key.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep

/**
 * Gson skips transient fields, so key is left out of JSON and only id and name are serialized.
 */
@Keep
data class SelectedOptionBean(
    /** 搜索选项和搜索选项的父级 key */
    @Transient
    val key: String,

    /** 同搜索选项id */
    val id: Int,

    /** 同搜索选项name */
    val name: String
)
