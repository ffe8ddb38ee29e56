/*
 * Describes one media item of a message, image or video, with its size and URLs, and converts
 * image info entries into image items appended to a caller's list.
 */
package com.im.imui.ui.bean

import androidx.annotation.Keep
import com.renvozo.modularimframework.bean.IMImageInfo

@Keep
data class MediaBean(
    var mediaId: Long = 0,
    var messageId: String = "",
    var url: String? = "",
    var coverUrl:String="",
    var width: Int = 0,
    var height: Int = 0,
    var type: Int = 0,
) {

    companion object {

        /**
         * Values for the type field; type itself defaults to 0, which matches neither.
         */
        const val KEY_IMAGE_TYPE = 1
        const val KEY_VIDEO_TYPE = 2

        // Appends one image media per entry, with an id built from the current nano time and the entry's index
        fun collectImageMedias(
            list: List<IMImageInfo>,
            msgId: String,
            medias: MutableList<MediaBean>
        ) {
            // Digits are concatenated, not added: a nano time of 987654321 at index 3 gives the
            // text "9876543213", then the Long 9876543213.
            list.forEachIndexed { index, image ->
                medias.add(
                    MediaBean(
                        mediaId = "${System.nanoTime()}$index".toLong(),
                        messageId = msgId,
                        url = image.url,
                        width = image.width,
                        height = image.height,
                        type = KEY_IMAGE_TYPE,
                    )
                )
            }
        }
    }
}
