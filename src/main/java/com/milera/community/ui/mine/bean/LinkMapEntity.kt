/*
 * Holds three string properties, and @Keep stops shrinkers from removing or renaming its members.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LinkMapEntity(
	val additionalProp1: String,
	val additionalProp2: String,
	val additionalProp3: String
):Serializable
