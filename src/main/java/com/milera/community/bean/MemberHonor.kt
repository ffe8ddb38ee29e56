/*
 * Carries one member honor's fields, each nullable, including a sort value and status.
 */
package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class MemberHonor(
    val description: String?,
    val id: Int?,
    val image: String?,
    val name: String?,
    val nameEn: String?,
    val sort: Int?,
    val status: Int?,
    val url: String?
)
