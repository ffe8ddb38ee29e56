/*
 * Holds one online activity whose type, isChecked and isFromRouter can change; both flags default
 * to false and count in equality.
 */
package com.milera.community.ui.publish.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PublishOnlineActivitiesEntity(
    val id: String,
    var type: Int,
    val name: String,
    var isChecked: Boolean = false,
    var isFromRouter: Boolean = false,
) : Serializable
