package com.milera.community.ui.album.config.model

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * A picked photo or video of the device's media store, as the album picker hands it to its
 * callers: the [Picture] the album loader read, seen through [Photo].
 */
class LocalPhoto(val picture: Picture) : Photo {

    override fun getDurationTime(): Long = picture.duration

    override fun setDurationTime(durationTime: Long) {
        picture.duration = durationTime
    }

    override fun getHeight(): Int = picture.height

    override fun setHeight(height: Int) {
        picture.height = height
    }

    override fun getWidth(): Int = picture.width

    override fun setWidth(width: Int) {
        picture.width = width
    }

    override fun getPath(): String = picture.path

    override fun setPath(path: String) {
        picture.path = path
    }

    override fun getSize(): Long = picture.size

    override fun setSize(size: Long) {
        picture.size = size
    }

    override fun getUri(context: Context): Uri = Uri.fromFile(File(picture.path))

    override fun getUri(): String = Uri.fromFile(File(picture.path)).toString()

    override fun isLocalFile(): Boolean = true

    override fun isVideo(): Boolean = picture.isVideo

    override fun toString(): String = picture.path
}
