/*
 * Data holder pairing an arbitrary item with its list position.
 */
package com.milera.common.ext

import androidx.annotation.Keep

@Keep
data class CachedExploreBean(val any: Any, val position: Int)
