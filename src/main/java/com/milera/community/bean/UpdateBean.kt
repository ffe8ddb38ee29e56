/*
 * Holds the fields of an update prompt, every one nullable, so readers must handle absent values;
 * implementing Serializable lets instances be written with Java serialization.
 */
package com.milera.community.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class UpdateBean(
    val cancelButton: String?,
    val downloadUrl: String?,
    val forceUpgrade: Int?,
    val popTitle: String?,
    val protocolTitle: String?,
    val protocolUpdateDate: Long?,
    val upgradeButton: String?,
    val upgradeDesc: String?,
    val version: String?,
    val installPackageMd5: String?,
) : Serializable
