/*
 * Wraps one nullable entity; isSuccessful checks only error_code 0, so the default -1 reads as
 * failure.
 */
package com.milera.core.net

import androidx.annotation.Keep

@Keep
data class MtWrapResponse<T>(
    val degrade: Int = 0,
    val ret: Int = 0,
    val error_code: Int = -1,//成功是0
    val error: String = "",
    val msg: String = "",
    var data: T? = null//请求返回的实体对象
) {

    //请求是否成功
    fun isSuccessful(): Boolean {
        return error_code == 0
    }
}
