/*
 * Backs the expand/collapse row in a comment list: extend picks which of two labels fetchTitleText
 * returns, and added records whether the row is already in the list.
 */
package com.milera.community.ui.comment.bean

import androidx.annotation.Keep

import app.base.util.ViewUtils

import com.milera.community.R

@Keep
data class FoldedItemBean(
    private val textNormal: String = ViewUtils.getString(R.string.text_extends_comment),
    private val textFocus: String = ViewUtils.getString(R.string.text_shrink_comment),
    var extend: Boolean = false // 当前折叠按钮的展开和收缩状态，默认是收缩的
) {
    // 是否已经被添加到列表中
    var added = false

    // 展开收缩按钮文字内容
    fun fetchTitleText(): String {
        // Flipping extend alone switches the label; true gives the shrink text.
        return if (extend) {
            textFocus
        } else {
            textNormal
        }
    }

    /**
     * added is left out here and in hashCode, so a row already in the list equals a fresh one with
     * the same texts and extend state.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoldedItemBean) return false

        if (textNormal != other.textNormal) return false
        if (textFocus != other.textFocus) return false
        if (extend != other.extend) return false
        return true
    }

    override fun hashCode(): Int {
        var result = textNormal.hashCode()
        result = 31 * result + textFocus.hashCode()
        result = 31 * result + if (extend) 1 else 0
        return result
    }
}
