/*
 * Describes a jump target as a numeric type and a URL, with constants naming the three type
 * values.
 */
package com.milera.community.router

import androidx.annotation.Keep

@Keep
data class ExtendInfo(
    val type: Int,  // 跳转类型：1（弹窗）、2（Activity）、3（H5）
    val url: String // 目标链接
) {

    companion object {
        const val EXTEND_TYPE_DIALOG = 1
        const val EXTEND_TYPE_ACTIVITY = 2
        const val EXTEND_TYPE_H5 = 3
    }

}
