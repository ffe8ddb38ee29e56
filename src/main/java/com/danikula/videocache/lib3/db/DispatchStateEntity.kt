/*
 * Room entity for the VideoDispatchState table. Each string id records an integer dispatch outcome
 * and a non-null error log text.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 调度状态
 */
@Keep
@Entity(tableName = "VideoDispatchState")
data class DispatchStateEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "dispatch_state")
    val state: Int,
    @ColumnInfo(name = "error_log")
    val errorLog: String
) {
    /**
     * These are the values for state. No constant is defined for 1, so the listed codes are 0 and
     * 2 through 8. Codes 3 and 4 both mean the source URL was used in place of a dispatched
     * address, and they differ only in whether this happened on redispatch.
     */
    companion object {
        /**
         * 未知状态
         */
        const val STATE_UNKNOWN = 0
        /**
         * 返回地址正确
         */
        const val STATE_OK = 2

        /**
         * 直接使用源地址代替调度地址来下载
         */
        const val STATE_USE_SOURCE_URL = 3

        /**
         * 重新调度时使用源地址代替调度地址
         */
        const val STATE_REDISPATCH_USE_SOURCE_URL = 4

        /**
         * 没有网络，无法调度
         */
        const val STATE_NO_NETWORK = 5

        /**
         * 没有前缀
         */
        const val STATE_NO_PREFIX = 6

        /**
         * 有前缀，但是前缀的index无效
         */
        const val STATE_URL_PREFIX_INDEX_ERROR = 7

        /**
         * 备用地址索引无效
         */
        const val STATE_NO_BACK_URL_INDEX_ERROR = 8
    }

    /**
     * Prints all three constructor fields, including the full error log.
     */
    override fun toString(): String {
        return "DispatchStateEntity(id=$id, state=$state, errorLog=$errorLog)"
    }

}
