package com.renvozo.lib.videocache3.main

/**
 * Kind of proxy server ProxyFactory keeps its checkers under.
 */
enum class ProxyType {
    VIDEO
}
