/*
 * A Serializable node in a city tree: each city nests its child cities and carries a mutable
 * checked flag.
 */
package com.milera.community.ui.registerinfo.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CityEntity(
    var id: Int,
    var name: String,
    var children: ArrayList<CityEntity>,
    var isChecked: Boolean = false
) : Serializable {
}
