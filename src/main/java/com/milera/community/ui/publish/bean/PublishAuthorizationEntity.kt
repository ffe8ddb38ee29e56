/*
 * Pairs an id and name with a mutable isChecked flag, false by default.
 */
package com.milera.community.ui.publish.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PublishAuthorizationEntity(val id: Int, val name: String, var isChecked: Boolean = false) :
    Serializable
