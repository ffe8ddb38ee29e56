package com.renvozo.lib.videocache3.db;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of dispatch_result: the dispatch result of a video, kept as JSON under its id.
 */
@Keep
@Entity(tableName = "dispatch_result")
public class DispatchResultEntity {
    @PrimaryKey
    @NonNull
    private final String id;
    @ColumnInfo(name = "bean_json")
    private final String json;

    public DispatchResultEntity(@NonNull String id, String json) {
        this.id = id;
        this.json = json;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getJson() {
        return json;
    }
}
