/*
 * Immutable Serializable device record that names its brand and type by id, name and English name.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MemberDevicesEntity(
    val brandId: Int,
    val brandName: String,
    val brandNameEn: String,
    val fullName: String,
    val fullNameEn: String,
    val id: Int,
    val img: String,
    val name: String,
    val nameEn: String,
    val type: Int,
    val typeId: Int,
    val typeName: String,
    val typeNameEn: String
):Serializable
