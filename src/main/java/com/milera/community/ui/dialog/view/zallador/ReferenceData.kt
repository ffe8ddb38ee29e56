/*
 * Describes one reference image item, and getImagePath prefers a non-empty localPath, otherwise
 * falls back to url.
 */
package com.milera.community.ui.dialog.view.zallador

import android.text.TextUtils
import androidx.annotation.Keep

@Keep
data class ReferenceData(
    val isAdd: Boolean = false,
    val editMode: Boolean = true,
    val localPath: String = "",
    val url: String = ""
) {
    fun getImagePath(): String = if (TextUtils.isEmpty(localPath)) url else localPath
}
