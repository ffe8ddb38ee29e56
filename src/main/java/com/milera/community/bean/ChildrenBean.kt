package com.milera.community.bean

import androidx.annotation.Keep

/**
 * Items nest through children, which may be null; isSelect and reportContent have defaults and can
 * be omitted.
 */
@Keep
data class ChildrenBean(
    override var children: List<ChildrenBean>?,
    override val content: Boolean?,
    override val contentDesc: String?,
    override val id: Int?,
    override val type: Int?,
    override val typeName: String?,
    override var isSelect: Boolean = false,
    var reportContent: String? = null,
):CardReport{
    /**
     * Recurses into children, so output grows with the whole subtree.
     */
    override fun toString(): String {
        return "ChildrenBean(children=$children, content=$content, contentDesc=$contentDesc, id=$id, type=$type, typeName=$typeName, isSelect=$isSelect, reportContent=$reportContent)"
    }
}
