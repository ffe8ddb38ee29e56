/*
 * Serializable value holding one style name, preserved from code shrinking by @Keep.
 */
package com.milera.community.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class JobPosterOrder(
    val styleName: String,
) : Serializable
