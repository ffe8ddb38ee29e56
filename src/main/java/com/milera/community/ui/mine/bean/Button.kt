/*
 * Holds a button's color, schema, text and URL as plain strings.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep

@Keep
data class Button(
	val color: String,
	val schema: String,
	val text: String,
	val url: String
)
