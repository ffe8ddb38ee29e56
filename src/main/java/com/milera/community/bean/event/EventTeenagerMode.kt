/*
 * Immutable event payload saying whether teenager mode is on.
 */
package com.milera.community.bean.event

import androidx.annotation.Keep

@Keep
data class EventTeenagerMode(val teenager: Boolean)
