/*
 * Holds one picture attached to a demand form.
 */
package com.milera.community.ui.dialog.bean

import androidx.annotation.Keep

@Keep
data class DemandPicture(val id: String, val name: String, var path: String, val width: String, val height: String, var localPath: String)
