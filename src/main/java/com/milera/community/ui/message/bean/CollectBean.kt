/*
 * A Keep-annotated data class of nullable fields for one collect message, extending
 * ExposureProvider. Every field must be passed explicitly.
 */
package com.milera.community.ui.message.bean

import androidx.annotation.Keep
import app.feed.exposure.ExposureProvider

@Keep
data class CollectBean(
  val avatar: String?,
  val canJumped: Int?,
  val content: String?,
  val contentId: Int?,
  val contentType: Int?,
  val cover: String?,
  val dateTime: String?,
  val fromUserId: Int?,
  val operateMsg: String?,
  val username: String?
) : ExposureProvider()
