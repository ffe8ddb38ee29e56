/*
 * Room entity for the raw_dispatch_result table. Each string id maps to a nullable JSON text, with
 * no network type or source columns.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 原始调度结果表
 */
@Keep
@Entity(tableName = "raw_dispatch_result")
data class DispatchResultRawEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "bean_json")
    var json: String?,
) {
    /**
     * Prints the id and the stored JSON only.
     */
    override fun toString(): String {
        return "id:" + id + ",bean_json:" + json
    }
}
