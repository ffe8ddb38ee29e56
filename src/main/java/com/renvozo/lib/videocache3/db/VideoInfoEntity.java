package com.renvozo.lib.videocache3.db;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of video_cache_info: the source file name as id, the content length and mime of the
 * video, and the name of the file it is cached under.
 */
@Keep
@Entity(tableName = "video_cache_info")
public class VideoInfoEntity {
    @PrimaryKey
    @NonNull
    private final String id;
    @ColumnInfo(name = "content_length")
    private final int length;
    @ColumnInfo(name = "mime")
    private final String mime;
    @ColumnInfo(name = "cache_file_name")
    private final String cacheFileName;

    public VideoInfoEntity(@NonNull String id, int length, String mime, String cacheFileName) {
        this.id = id;
        this.length = length;
        this.mime = mime;
        this.cacheFileName = cacheFileName;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public int getLength() {
        return length;
    }

    public String getMime() {
        return mime;
    }

    public String getCacheFileName() {
        return cacheFileName;
    }
}
