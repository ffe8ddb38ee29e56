package com.milera.community.bean

import androidx.annotation.Keep

/** 通用滚轮原件 */
@Keep
data class WheelItemBean(val value: String = "", val extra: Any? = null)
