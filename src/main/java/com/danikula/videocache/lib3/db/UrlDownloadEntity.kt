/*
 * Room entity for the url_download_info table. It maps each string id to the URL that is actually
 * downloaded.
 */
package com.danikula.videocache.lib3.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Video内部URL地址信息
 * url:实际下载地址
 */
@Keep
@Entity(tableName = "url_download_info")
data class UrlDownloadEntity(
    @PrimaryKey
    val id: String,
    @ColumnInfo(name = "url")
    val url: String //实际下载地址
) {
    /**
     * The output ends with a trailing space after the URL.
     */
    override fun toString(): String {
        return "UrlDownloadEntity=> id:" + id + " , url:" + url + ' '
    }
}
