/*
 * Describes a named link with its id and address, and is Java-serializable.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class LinksEntity(
	val id: Int,
	val link: String,
	val name: String
):Serializable
