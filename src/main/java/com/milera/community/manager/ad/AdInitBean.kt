package com.milera.community.manager.ad

import androidx.annotation.Keep

/**
 * 广告初始化数据
 */
@Keep
data class AdInitBean(
    /**
     * 初始化成功
     */
    var success: Boolean = false,
    /**
     * 回调错误码
     */
    var code: Int = -999,
    /**
     * 错误信息
     */
    var errorMessage: String = "未初始化",
    /**
     * 超时时间
     */
    var timeoutMs: Int = 3500,
)
