// Stands in for KOOM's koom-monitor-base (com.kwai.koom.base, not served): its main-thread helper.
@file:JvmName("MonitorThreadKt")

package com.kwai.koom.base

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs block on the main thread after delay milliseconds. */
fun postOnMainThread(delay: Long = 0L, block: () -> Unit) {
    mainHandler.postDelayed(block, delay)
}
