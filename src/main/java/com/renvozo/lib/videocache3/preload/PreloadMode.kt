package com.renvozo.lib.videocache3.preload

/**
 * How much of a video a preload fetches: FIXED stops at the configured size, PERIOD analyses the
 * mp4 and fetches the byte ranges of the first period, DYNAMIC analyses too but falls back to the
 * configured size when the analysis cannot tell.
 */
enum class PreloadMode {
    FIXED,
    PERIOD,
    DYNAMIC
}
