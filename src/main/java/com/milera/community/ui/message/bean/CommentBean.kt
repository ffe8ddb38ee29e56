package com.milera.community.ui.message.bean

import androidx.annotation.Keep
import app.feed.exposure.ExposureProvider

/**
 * 评论Bean
 */
@Keep
data class CommentBean(
    //头像
    val avatar: String?,
    val canJumped: Int?,
    //二级回复是否允许
    val canReply: Int?,
    //评论是否删除
    val commentDeleted: Int?,
    val commentId: Int?,
    //评论内容
    val content: String?,
    //消息作品Id
    val contentId: Int?,
    val contentType: Int?,
    //封面
    val cover: String?,
    val coverType: Int?,
    //时间
    val dateTime: String?,
    //评论者UserId
    val fromUserId: Int?,
    //消息内容
    val operateMsg: String?,
    //原评论内容
    val parentContent: String?,
    //原评论是否删除
    val parentContentDeleted: Int?,
    val targetUrl: String?,
    //昵称
    val username: String?
): ExposureProvider()
