/*
 * Holds one mutable string id, empty by default, under @Keep.
 */
package com.im.imui.ui.bean

import androidx.annotation.Keep

@Keep
data class Id(
    var id: String = ""
)
