package com.renvozo.lib.videocache3.preload

/**
 * What happens to a preload submitted while another one waits: WAIT queues it without limit,
 * ABORT keeps a single waiting preload and rejects the others.
 */
enum class PreloadOverflowPolicy {
    WAIT,
    ABORT
}
