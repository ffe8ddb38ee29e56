/*
 * Supplies CardReport's properties; children and isSelect are var so they can change after
 * construction, and isSelect starts false.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class ReportBean(
    override var children: List<ChildrenBean>?,
    override val content: Boolean?,
    override val contentDesc: String?,
    override val id: Int?,
    override val type: Int?,
    override val typeName: String?,
    override var isSelect: Boolean = false
) : CardReport
