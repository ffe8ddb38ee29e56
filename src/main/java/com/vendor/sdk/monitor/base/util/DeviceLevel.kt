package com.vendor.sdk.monitor.base.util

/** The device level the APM director computes once (DirectorImpl.initMemoryMonitor); below 0 until then. */
object DeviceLevel {
    @JvmField
    var level = -1
}
