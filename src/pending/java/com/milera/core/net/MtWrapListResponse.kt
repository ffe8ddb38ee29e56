/*
 * Follows the same error_code rule as the other Mt replies, but data defaults to a new ListWrapper
 * instead of null.
 */
package com.milera.core.net

import androidx.annotation.Keep

@Keep
data class MtWrapListResponse<T>(
    val degrade: Int = 0,
    val ret: Int = 0,
    val error_code: Int = -1,//成功是0
    val error: String = "",
    val msg: String = "",
    val data: ListWrapper<T> = ListWrapper()
) {
    /**
     * Stays -1 until assigned; only the value 1 makes isFirstPage true.
     */
    var currentPage: Int = -1//当前页码

    val isFirstPage get() = currentPage == 1

    //请求是否成功
    fun isSuccessful(): Boolean {
        return error_code == 0
    }
}
