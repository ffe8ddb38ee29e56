package com.renvozo.lib.videocache3.chain

/**
 * Thrown out of a cache flow's chain when it is interrupted while serving a task.
 */
class ChainInterruptException(message: String? = null) : Exception(message)
