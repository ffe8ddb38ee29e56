/*
 * Immutable Serializable honor record with an image, an English name, a sort order and an integer
 * status.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MemberHonorEntity(
    val description: String,
    val id: Int,
    val image: String,
    val name: String,
    val nameEn: String,
    val sort: Int,
    val status: Int,
    val url: String
):Serializable
