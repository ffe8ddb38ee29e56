/*
 * Holds one industry record, kept by @Keep and Java-serializable; the mutable isChecked defaults
 * to false and counts in data-class equality and hashing.
 */
package com.milera.community.ui.publish.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PublishIndustryEntity(
    val id: Int,
    val name: String,
    val nameEn: String,
    val orderNo: Int,
    val statusId: Int,
    var isChecked: Boolean = false,
) : Serializable
