/*
 * Room entity for the video_base_info table. Each id holds the remote content length and mime type
 * plus the source and playback URLs. Two more columns are assigned after construction.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Video的基本信息
 * id:唯一标识
 * source_url:用于标识源地址
 * url:播放地址
 */
@Keep
@Entity(tableName = "video_base_info")
data class VideoInfoEntity(
    @PrimaryKey
    val id: String,
    /**
     * 远端文件的长度
     */
    @ColumnInfo(name = "content_length")
    var length: Int,
    /**
     * 远端返回的mime类型
     */
    @ColumnInfo(name = "mime")
    var mime: String?,
    /**
     * 源地址
     */
    @ColumnInfo(name = "source_url")
    var sourceUrl: String,
    /**
     * 播放地址
     */
    @ColumnInfo(name = "url")
    var url: String,
) {
    /**
     * Declared outside the constructor, so every new instance starts with null here until it is
     * assigned.
     */
    @ColumnInfo(name = "header_url")
    var headerUrl: String? = null

    /**
     * 调度地址此前是否已存在
     */
    @ColumnInfo(name = "dispatch_url_exists_before")
    var dispatchUrlExistsBefore = 0

    /**
     * Leaves out headerUrl and dispatchUrlExistsBefore.
     */
    override fun toString(): String {
        return "source:" + sourceUrl + ",id:" + id +
                ",content-length:" + length + ",mime:" + mime + ",url:" + url
    }
}
