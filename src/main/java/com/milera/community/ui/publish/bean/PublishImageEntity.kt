/*
 * Records an image's size, path, textPicText and PictureType; only type lacks a default and must
 * be passed.
 */
package com.milera.community.ui.publish.bean

import androidx.annotation.Keep
import com.milera.community.ui.album.config.model.PictureType
import java.io.Serializable

@Keep
data class PublishImageEntity(
  var width: Int = 0, var height: Int = 0,
  var path: String = "", var textPicText: String = "", var type: PictureType
) : Serializable
