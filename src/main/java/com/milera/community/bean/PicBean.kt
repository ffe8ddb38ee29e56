/*
 * Wraps one image reference; ProductBean keeps a list of these.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class PicBean (val image: String?)
