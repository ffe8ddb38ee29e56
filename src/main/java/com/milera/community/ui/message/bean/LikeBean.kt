package com.milera.community.ui.message.bean

import androidx.annotation.Keep
import app.feed.exposure.ExposureProvider

/**
 * 点赞Bean
 */
@Keep
data class LikeBean(
    //头像
    val avatar: String?,
    val canJumped: Int?,
    //消息作品Id
    val contentId: Int?,
    val contentType: Int?,
    //封面
    val cover: String?,
    val coverType: Int?,
    //时间
    val dateTime: String?,
    //点赞者UserId
    val fromUserId: Int?,
    //消息内容
    val operateMsg: String?,
    //点赞者昵称
    val username: String?
): ExposureProvider()
