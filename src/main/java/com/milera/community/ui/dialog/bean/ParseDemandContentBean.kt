/*
 * Holds parsed demand details as six text fields, each with a default so the class can be built
 * from any subset; @Keep stops code shrinking from removing or renaming it.
 */
package com.milera.community.ui.dialog.bean

import androidx.annotation.Keep

@Keep
data class ParseDemandContentBean(
    val designCategory: String = "",
    val price: String = "",
    val deliveryTime: String = "",
    val scene: String = "",
    val designStyle: String = "",
    val remark: String = ""
)
