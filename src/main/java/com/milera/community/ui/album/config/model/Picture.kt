package com.milera.community.ui.album.config.model

import java.io.File
import java.io.Serializable

/**
 * One photo or video of the device's media store, as the album picker lists it: its file, size,
 * kind, the shown duration text ("00:15") and date ("yyyy-MM-dd"), and its pixel size.
 */
data class Picture(
    var path: String,
    var size: Long = 0L,
    var type: PictureType = PictureType.PHOTO,
    var durationText: String = "",
    var date: String = "",
    var duration: Long = 0L,
    var width: Int = 0,
    var height: Int = 0,
) : Serializable {

    /** Folder holding the file: the key albums are grouped by. */
    val parent: String
        get() = File(path).parent ?: ""

    /** Name of that folder ("Camera", "Download" ...). */
    val parentName: String
        get() = File(parent).name

    /** Top folder of the file under the storage root (the "all" album's path). */
    val rootDirName: String
        get() = File(path).parentFile?.parentFile?.absolutePath ?: parent

    val isVideo: Boolean
        get() = type == PictureType.VIDEO

    /** Whether the picker holds it among the chosen ones (SelectedPictures). */
    var isChecked: Boolean = false
}
