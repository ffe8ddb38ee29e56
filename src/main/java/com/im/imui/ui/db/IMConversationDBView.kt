/*
 * Room database view that yields one row per conversation, combining conversation fields with
 * message fields. The view's SQL joins each row of IMMessageDBView to the tConversation row
 * matching both conversationId and owner. It then collapses the rows by conversation and orders
 * the results by message sendTime, newest first. The data class receives those columns and
 * implements IIMConversationDBView. Payload, user list and group values pass through Room type
 * converters.
 */
package com.im.imui.ui.db

import androidx.room.ColumnInfo
import androidx.room.DatabaseView
import androidx.room.TypeConverters
import app.im.db.converter.GroupRelationshipConverter
import app.im.db.converter.PayloadConverter
import app.im.db.converter.UserListConverter
import com.renvozo.modularimframework.bean.GroupRelationshipBean
import com.renvozo.modularimframework.bean.IMPayload
import com.renvozo.modularimframework.bean.UserBean
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView

/**
 * HAVING max(sendTime) keeps only conversation groups whose largest sendTime is non-null and
 * non-zero. The backticks around group are needed because GROUP is an SQL keyword.
 */
@DatabaseView(
    viewName = "IMConversationDBView",
    value = "SELECT " +
            "c.owner,c.conversationId,c.conversationType,c.unreadCount,c.isUnfollowedConversation," +
            "c.user,c.`group`,c.noDisturbance," +
            "m.messageId,m.messageType,m.payload,m.sendTime,m.senderId,m.sendState,m.screen_name " +
            "FROM IMMessageDBView m " +
            "LEFT JOIN tConversation c on c.conversationId=m.conversationId and c.owner=m.owner " +
            "GROUP BY c._id HAVING max(sendTime) ORDER BY m.sendTime DESC"
)
/**
 * These converters turn the stored payload, user list and group column values into IMPayload,
 * MutableList<UserBean> and GroupRelationshipBean.
 */
@TypeConverters(
    PayloadConverter::class,
    UserListConverter::class, GroupRelationshipConverter::class
)
data class IMConversationDBView(
    override var owner: String,
    override var conversationId: String,
    override var conversationType: Int,
    override var unreadCount: Int,
    override var isUnfollowedConversation: Boolean,
    override var user: MutableList<UserBean>?,
    override var group: GroupRelationshipBean?,
    override var noDisturbance: Boolean,
    //LastMessage related
    @ColumnInfo(name = "messageId") override var latestMessageId: String?,
    @ColumnInfo(name = "messageType") override var latestMsgType: Int?,
    @ColumnInfo(name = "payload") override var latestMsgPayload: IMPayload?,
    @ColumnInfo(name = "sendTime") override var latestMsgSendTime: Long?,
    @ColumnInfo(name = "senderId") override var latestMsgSenderId: String?,
    @ColumnInfo(name = "sendState") override var latestMsgSendState: Int?,
    @ColumnInfo(name = "screen_name") override var latestMsgUserName: String?,
) : IIMConversationDBView
