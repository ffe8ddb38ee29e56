/*
 * Carries a single non-null boolean result and nothing else.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep

@Keep
data class RealNameResultEntity(val result: Boolean)
