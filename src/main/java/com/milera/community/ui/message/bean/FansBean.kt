package com.milera.community.ui.message.bean

import androidx.annotation.Keep
import app.feed.exposure.ExposureProvider

/**
 * 粉丝Bean
 */
@Keep
data class FansBean(
    //头像
    val avatar: String?,
    //时间
    val dateTime: String?,
    //是否互相关注
    var eachOther: Int?,
    //消息内容
    val operateMsg: String?,
    val userId: Int?,
    //昵称
    val username: String?
): ExposureProvider()
