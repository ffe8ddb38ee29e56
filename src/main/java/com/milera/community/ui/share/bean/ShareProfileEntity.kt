package com.milera.community.ui.share.bean

import androidx.annotation.Keep
import com.milera.community.ui.mine.bean.MemberHonorEntity
import java.io.Serializable

/**
 * 个人信息实体
 */
@Keep
data class ShareProfileEntity(
    val id: Int,
    val avatar: String,
    val city: String,
    val fansCount: Int,
    val username: String,
    val memberHonors: List<MemberHonorEntity>,
    val profession: String,
    val creationCount: Int,
) : Serializable
