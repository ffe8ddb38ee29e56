/*
 * Carries a card's text, price and picture description, plus an ext id set through setId.
 */
package com.im.imui.ui.bean

import androidx.annotation.Keep

@Keep
data class ZallaDorCardPayload(
    val text: String,
    val price: String,
    val picDesc: String,
    val ext: Id = Id(),
) {
    fun setId(id: String) {
        ext.id = id
    }
}
