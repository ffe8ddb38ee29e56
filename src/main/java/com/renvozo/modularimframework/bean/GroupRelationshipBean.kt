/*
 * Group record that fulfils IIMGroupBean, with Gson names for the avatar and apply-audit fields, a
 * dissolved check derived from status, and a constructor that copies any IIMGroupBean.
 */
package com.renvozo.modularimframework.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.modularimframework.IMGroupStatusTypeEnum
import com.renvozo.modularimframework.bean.delegates.IIMGroupBean

data class GroupRelationshipBean(
        override var id: Long,
        override var name: String?,
        @SerializedName("avatar_url")
        override var avatarUrl: String?,
        override var status: Int,
        override var uid: Long,
        override var notice: String?,
        @SerializedName("apply_audit")
        override var applyAudit: String? = "",
        override var syncUserHome: Int = 0
) : IIMGroupBean {

    /**
     * Computed on each read, so it follows later changes to the mutable status.
     */
    override val isDissolved: Boolean
        get() = status == IMGroupStatusTypeEnum.DissolvedGroup.type

    /**
     * Copies all eight interface properties field by field into a new instance.
     */
    constructor(group: IIMGroupBean) : this(group.id, group.name, group.avatarUrl, group.status, group.uid, group.notice, group.applyAudit, group.syncUserHome)

}
