package app.sdk.library.perf.memory

import android.content.Context

/** The memory monitor's settings, fixed from a [MemoryConfigBuilder]. */
class MemoryConfig(builder: MemoryConfigBuilder) {
    val context: Context = builder.context
    val pollingCycle = builder.pollingCycle
    val sampleRate = builder.sampleRate
    val background = builder.background
    val peakEnabled = builder.peakEnabled
    val peakTimeInterval = builder.peakTimeInterval
    val peakLevel = builder.peakLevel
    val peakCacheNum = builder.peakCacheNum
    val peakThreshold = builder.peakThreshold
    val deviceLevel = builder.deviceLevel
}
