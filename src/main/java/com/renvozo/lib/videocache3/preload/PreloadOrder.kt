package com.renvozo.lib.videocache3.preload

/**
 * Order in which queued preloads run: FIFO oldest first, LIFO newest first.
 */
enum class PreloadOrder {
    FIFO,
    LIFO
}
