/*
 * Holds one notification record whose every field is nullable, so callers must handle null for
 * each; extending ExposureProvider lets it pass wherever that type is expected.
 */
package com.milera.community.ui.message.bean

import androidx.annotation.Keep
import app.feed.exposure.ExposureProvider

@Keep
data class NotificationBean(
    val buttonParam: ButtonParamBean?,
    val buttonTarget: Int?,
    val buttonText: String?,
    val canJumped: Int?,
    val content: String?,
    val contentId: Int?,
    val contentType: Int?,
    val cover: String?,
    val coverType: Int?,
    val dateTime: String?,
    val externalLink: Int?,
    val externalLinkInfo: Any?,
    val showButton: Int?,
    val title: String?
) : ExposureProvider()
