package com.milera.community.ui.album.config.model

import java.io.Serializable

/** A folder of the album picker: its shown name, cover picture and pictures. */
data class Album(
    var name: String,
    var cover: Picture?,
    var pictures: List<Picture>,
    var path: String = cover?.parent ?: "",
) : Serializable {
    val size: Int
        get() = pictures.size
}
