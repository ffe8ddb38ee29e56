/*
 * Mutable holder for memory figures, all Long values that start at zero.
 */
package com.ralrovia.memory.collector

import androidx.annotation.Keep

@Keep
data class LWMemoryInfo(
    var totalPss: Long = 0L, //应用总内存
    var dalvikPss: Long = 0L, //Dalvik内存
    var graphics: Long = 0L, //图像显存
    var codeSize: Long = 0L,
    var nativePss: Long = 0L //Native堆内存
)
