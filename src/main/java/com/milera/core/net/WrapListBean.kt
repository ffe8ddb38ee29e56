/*
 * Holds just a list; WrapListResponse.toWrapList fills it from datas.
 */
package com.milera.core.net

import androidx.annotation.Keep

@Keep
data class WrapListBean<T>(
    val datas: List<T>
)
