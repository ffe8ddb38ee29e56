/*
 * Describes one work-experience record: company, post and its id, owning member id, a status code,
 * and create and update times kept as strings.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Implementing Serializable lets instances go through Java object serialization.
 */
@Keep
data class WorkExperienceEntity(
    val company: String,
    val createTime: String,
    val id: Int,
    val memberId: Int,
    val post: String,
    val postId: Int,
    val statusId: Int,
    val updateTime: String
):Serializable
