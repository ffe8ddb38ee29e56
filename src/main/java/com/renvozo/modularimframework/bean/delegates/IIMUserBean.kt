package com.renvozo.modularimframework.bean.delegates

import com.renvozo.modularimframework.bean.PendantBean
import com.renvozo.modularimframework.bean.ReplyInfoBean
import java.io.Serializable

interface IIMUserBean : Serializable {
    var id: Long
    /**
     * The chat list compares name and avatar, and reports a change in either as payload code 4.
     */
    var screen_name: String?
    var avatar_url: String?
    var type: Int
    var uid: Long
    var mt_num: Long
    var identity_type: Int
    var identity_desc: String?
    var pendants: List<PendantBean>?
    var zc_uid: Long
    var gender: String?
    var province_id: Int
    var city_id: Int
    var country_id: Int
    var desc: String?
    var replyInfo: ReplyInfoBean?
    var expertUser: String?
    var friendship_status: Int
    var in_blacklist: Int
    var create_time: Long
    var mtChat: Boolean
}
