/*
 * An interest category with a background image and a mutable selection flag.
 */
package com.milera.community.ui.registerinfo.bean

import androidx.annotation.Keep

@Keep
data class InterestsCategoryEntity(

    val id: Int,
    val name: String,
    val appBackgroundImage: String,

    var isChecked: Boolean = false
)
