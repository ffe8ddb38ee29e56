package com.milera.community.bean

import androidx.annotation.Keep

@Keep
data class BulletinMsgBean(
    var bulletinContent: String? = null,
    var bulletinCount: Int = 0,
    var bulletinDate: String? = null,
    var flashMessageContent: String? = null,
    var flashMessageCount: Int = 0,
    var flashMessageDate: String? = null,
    //粉丝
    var followerCount: Int = -1,
    //社区交互
    var interactCount: Int = -1,
    //系统消息
    var systemNotifyCount: Int = -1,
    //私信
    var messagePrivateCount: Int = -1,
    var messageNotify: Int = 0,
    var total: Int = 0,
    //im消息未读数
    var imUnreadCount: Int = -1,
) {
    /**
     * Only these four counters are printed; the other fields never appear.
     */
    override fun toString(): String {
        return "followerCount=$followerCount, interactCount=$interactCount, systemNotifyCount=$systemNotifyCount, imUnreadCount=$imUnreadCount"
    }
}
