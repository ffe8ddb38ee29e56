package com.milera.community.bean

import androidx.annotation.Keep

@Keep
interface CardReport {
    val content: Boolean?

    val type: Int?
    val typeName: String?
    val contentDesc: String?
    val id: Int?
    var children: List<ChildrenBean>?

    var isSelect: Boolean
}
