/*
 * Defines a read-only Room view that pairs each stored message with the user row of its sender,
 * and exposes the result as a data class implementing IIMMessageDBView. The SQL joins tMessage to
 * tUser where the user's uid equals the message's senderId, then keeps one row per message id.
 * Room fills the class by matching each selected column name to a constructor parameter, so the
 * query aliases and the parameter names must stay in step.
 */
package com.im.imui.ui.db

import androidx.room.DatabaseView
import androidx.room.TypeConverters

import app.im.db.converter.ReservedConverterG
import app.im.db.converter.PayloadConverter
import app.im.db.converter.ReservedConverterF
import app.im.db.converter.ReservedConverterC

import com.renvozo.modularimframework.bean.IMPayload
import com.renvozo.modularimframework.bean.PendantBean
import com.renvozo.modularimframework.bean.ReplyInfoBean
import com.renvozo.modularimframework.bean.delegates.IIMMessageDBView

/**
 * Room applies these converters when reading columns whose Kotlin types are not plain SQLite
 * values, such as pendants, replyInfo and payload.
 */
@TypeConverters(ReservedConverterC::class, PayloadConverter::class, ReservedConverterG::class, ReservedConverterF::class)
@DatabaseView(
    viewName = "IMMessageDBView",
    value = "SELECT u._id as id,u.uid,u.zc_uid,u.type,u.screen_name,u.mt_num,u.avatar_url,u.`desc`,u.friendship_status,u.country_id,u.province_id,u.city_id,u.identity_type,u.identity_desc,u.create_time,u.gender,u.pendants,u.in_blacklist,u.expertUser,u.mtChat,u.replyInfo," +
            "m._id as localId,m.owner,m.messageId,m.senderId,m.receivedId,m.messageType,m.conversationId,m.conversationType,m.sendTime,m.localTime,m.isUnreadMessage,m.sendState,m.payload,m.isHidden" +
            " FROM tMessage m LEFT JOIN tUser u on u.uid=m.senderId GROUP BY m._id HAVING m.isHidden = 0 and m.messageType <> 103"
)
/**
 * The user _id is renamed id and the message _id becomes localId, so both keys survive the join.
 * Grouping by m._id gives one row per message even if several users share a uid. HAVING then drops
 * rows where isHidden is not 0 and rows whose messageType is 103.
 */
data class IMMessageDBView(
        override var id: Long,
        override var uid: Long,
        override var zc_uid: Long,
        override var type: Int,
        override var screen_name: String?,
        override var mt_num: Long,
        override var avatar_url: String?,
        override var desc: String?,
        override var friendship_status: Int,
        override var country_id: Int,
        override var province_id: Int,
        override var city_id: Int,
        override var identity_type: Int,
        override var identity_desc: String?,
        override var create_time: Long,
        override var gender: String?,
        override var pendants: List<PendantBean>?,
        override var in_blacklist: Int,
        override var expertUser: String?,
        override var replyInfo: ReplyInfoBean?,
        override var localId: Long,
        override var owner: String,
        override var messageId: String,
        override var senderId: String,
        override var receivedId: String,
        override var messageType: Int,
        override var conversationId: String,
        override var conversationType: Int,
        override var sendTime: Long,
        override var localTime: Long,
        override var isUnreadMessage: Boolean,
        override var sendState: Int,
        override var payload: IMPayload?,
        override var isHidden: Boolean,
        override var mtChat: Boolean
) : IIMMessageDBView
