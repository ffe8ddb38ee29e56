package com.milera.community.ui.share.bean

import androidx.annotation.Keep
import com.milera.community.ui.mine.bean.MemberHonorEntity
import java.io.Serializable

/**
 * 作品信息实体
 */
@Keep
data class ShareWorkEntity(
    var face: String,
    var cover: String?,
    val name: String,
    var title: String,
    val recommend: Int,
    val qrcode: String,
    var isDesignServices: Boolean = false,
    var num: Int = 0,
    var price: Int = 0,
    val honors: List<MemberHonorEntity>
) : Serializable
