package com.renvozo.modularimframework.bean.delegates

import java.io.Serializable

interface IIMGroupBean : Serializable {
    var id: Long
    var name: String?
    var notice: String?
    var status: Int
    var syncUserHome: Int
    var uid: Long
    var applyAudit: String?
    var avatarUrl: String?
    /**
     * Dissolution has no setter here; it is only read, next to the numeric status.
     */
    val isDissolved: Boolean
}
