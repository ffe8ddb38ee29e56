/*
 * Carries an action code with up to two untyped extra values.
 */
package com.milera.community.ui.dialog.view.zallador

import androidx.annotation.Keep

@Keep
data class UIActionBean(
    val action: Int,
    val extra: Any? = null,
    val extra2: Any? = null,
)
