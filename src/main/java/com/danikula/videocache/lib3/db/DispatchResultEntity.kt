/*
 * Room entity for the dispatch_result table. Each string id maps to a JSON text and the network
 * type current when it was stored. A dispatchFrom source flag is assigned after construction.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 调度结果表
 */
@Keep
@Entity(tableName = "dispatch_result")
data class DispatchResultEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "bean_json")
    var json: String?,
    /**
     * 当前网络类型
     */
    @ColumnInfo(name = "network_type")
    val networkType: Int,
) {
    /**
     * 标识调度数据来源,值为上面的常量
     */
    @ColumnInfo(name = "dispatch_from")
    var dispatchFrom: Int = 0

    /**
     * These are the values for dispatchFrom. Its default of 0 matches neither of them.
     */
    companion object { //数据来源定义
        /**
         * 预调度
         */
        const val FROM_PRE_DISPATCH = 1

        /**
         * 实时调度
         */
        const val FROM_REAL_DISPATCH = 2
    }

    /**
     * Leaves out networkType and dispatchFrom, so two logged rows can look identical yet differ.
     */
    override fun toString(): String {
        return "id:" + id + ",bean_json:" + json
    }
}
