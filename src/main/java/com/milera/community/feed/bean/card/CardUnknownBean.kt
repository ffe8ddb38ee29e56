/*
 * Holds an object type with its json kept as a plain String.
 */
package com.milera.community.feed.bean.card

import androidx.annotation.Keep
import app.feed.exposure.ExposureProvider

@Keep
data class CardUnknownBean(val objectType: Int, val json: String) : ExposureProvider() {
}
