/*
 * Holds profile about data: a description, education text and a work experience list, each
 * nullable.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep

@Keep
data class MineAboutEntity(
    val description: String?,
    val edu: String?,
    val workExperienceList: List<WorkExperienceEntity>?
)
