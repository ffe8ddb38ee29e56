package com.milera.core.net

import androidx.annotation.Keep

/**
json数据结构：
{
"data": {},
"errorCode": "0",
"msg": "",
"success": true
}
 */
@Keep
data class WrapResponse<T>(
    val errorCode: String,//接口响应码 "0"为成功
    val success: Boolean,//是否成功
    val msg: String,//错误信息
    var data: T? = null//请求返回的实体对象
) {

    //请求是否成功
    fun isSuccessful(): Boolean {
        // Both must hold: errorCode "0" with success false still fails.
        return errorCode == "0" && success
    }
}
