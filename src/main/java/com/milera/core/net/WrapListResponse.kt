/*
 * Models a paged list reply. Success needs both errorCode "0" and success true. copyConfig carries
 * the status and paging fields over to a reply of another item type.
 */
package com.milera.core.net

import androidx.annotation.Keep

/**
json数据结构：
{
"datas": [],
"errorCode": "0",
"hasNext": true,
"msg": "",
"success": true,
"total": 0
}
 */
@Keep
data class WrapListResponse<T>(
    val errorCode: String,//接口响应码 "0"为成功
    val msg: String,//错误信息
    var hasNext: Boolean,//是否有下一页
    var total: Int = 0,
    var data: Any? = null,//对象数据
    var datas: MutableList<T> = mutableListOf(),
    var success: Boolean = true,//是否成功
    var searchAfter: List<Any> = emptyList()
) {
    var currentPage: Int = -1//当前页码

    /**
     * Keeps errorCode, msg, hasNext, total and success. data, datas, searchAfter and currentPage
     * go back to their defaults.
     */
    fun <C> copyConfig(): WrapListResponse<C> {
        return WrapListResponse(
            errorCode,
            msg,
            hasNext,
            total,
            null,
            mutableListOf(),
            success
        )
    }

    val isFirstPage get() = currentPage == 1

    //请求是否成功
    fun isSuccessful(): Boolean {
        return errorCode == "0" && success
    }

    /**
     * Passes the same datas list instance into the bean rather than a copy.
     */
    fun toWrapList(): WrapListBean<T> = WrapListBean(datas)
}
