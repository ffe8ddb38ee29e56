package com.renvozo.lib.videocache3.main

/**
 * Resolutions a video can be played or preloaded at. size is the key of the stream maps in
 * VideoDataBean ("720", "1080") and the value of the "r=" cache parameter.
 */
enum class VideoResolution(val size: Int) {
    VIDEO_720(720),
    VIDEO_1080(1080)
}
