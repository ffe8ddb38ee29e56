package com.milera.community.ui.publish.bean

import androidx.annotation.Keep
import app.base.util.ViewUtils
import java.io.Serializable

@Keep
data class UploadResponseEntity(
    val height: Int,
    val id: String,
    val idStr: String,
    val isDelete: Int,
    val name: String,
    val path: String,
    val url: String,
    val width: Int,
    var description: String?,
    var type: Int,
    var localPath: String
) : Serializable {
    // Returns the raw id when it is not numeric or cannot be encoded
    fun encodeId(): String {
        return try {
            // Ids outside Int range, such as "3000000000", throw here and fall back to the raw id.
            return ViewUtils.encode(id.toInt())
        } catch (e: Exception) {
            id
        }
    }
}
