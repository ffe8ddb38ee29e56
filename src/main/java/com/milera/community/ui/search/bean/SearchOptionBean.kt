/*
 * Represents one selectable search option as an id and its display name.
 */
package com.milera.community.ui.search.bean

import androidx.annotation.Keep

/**
 * 搜索选项数据
 */
@Keep
data class SearchOptionBean (
    val id: Int,
    val name: String
) {
    /**
     * Builds a new instance from both current fields.
     */
    fun copy(): SearchOptionBean {
        return SearchOptionBean(id, name)
    }

    /**
     * Quotes the name, e.g. SearchOptionBean(id=3, name='Logo').
     */
    override fun toString(): String {
        return "SearchOptionBean(id=$id, name='$name')"
    }
}
