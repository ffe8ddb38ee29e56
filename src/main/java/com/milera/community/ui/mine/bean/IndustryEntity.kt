/*
 * Pairs an industry id with its name and is Java-serializable.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class IndustryEntity(
	val id: Int,
	val name: String
) : Serializable
