/*
 * A Keep-annotated holder for one optional weeklyNewspaper string, defaulting to null.
 */
package com.milera.community.ui.message.bean

import androidx.annotation.Keep

@Keep
data class ButtonParamBean(
  var weeklyNewspaper: String? = null
)
