package app.sdk.library.perf.memory

import android.content.Context

/**
 * The memory monitor's settings as the APM director resolves them (DirectorImpl.initMemoryMonitor),
 * handed to [MemoryConfig]. pollingCycle is in seconds, peakTimeInterval and peakCacheNum in ms.
 */
class MemoryConfigBuilder {
    lateinit var context: Context
    var pollingCycle = 5
    var sampleRate = 100
    var background = false
    var peakEnabled = false
    var peakTimeInterval = 0
    var peakLevel = 0
    var peakCacheNum = 0
    var peakThreshold = 0
    var deviceLevel = -1
}
