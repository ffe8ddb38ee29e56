package com.renvozo.modularimframework.bean

import com.google.gson.annotations.SerializedName

import com.renvozo.modularimframework.bean.delegates.IIMUserBean

/**
 * 聊天模块用户详细实体类
 *
 */
data class UserBean(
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
    @SerializedName("is_expert_user")
    override var expertUser: String? = "0",
    @SerializedName("mt_chat")
    override var mtChat: Boolean,
    @SerializedName("reply_info")
    override var replyInfo: ReplyInfoBean? = null
) : IIMUserBean {

    /**
     * 构造函数。
     */
    constructor(user: IIMUserBean) : this(
        user.id,
        user.uid,
        user.zc_uid,
        user.type,
        user.screen_name,
        user.mt_num,
        user.avatar_url,
        user.desc,
        user.friendship_status,
        user.country_id,
        user.province_id,
        user.city_id,
        user.identity_type,
        user.identity_desc,
        user.create_time,
        user.gender,
        user.pendants,
        user.in_blacklist,
        user.expertUser,
        user.mtChat,
        user.replyInfo
    )

}
