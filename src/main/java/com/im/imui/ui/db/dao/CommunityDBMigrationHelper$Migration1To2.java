/*
 * Room migration from schema version 1 to 2 that adds an updateTime integer column to the label
 * table.
 */
package com.im.imui.ui.db.dao;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class CommunityDBMigrationHelper$Migration1To2 extends Migration {

    public CommunityDBMigrationHelper$Migration1To2() {
        super(1, 2);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // The column is NOT NULL, so it needs a default; existing rows get 0.
        database.execSQL("ALTER TABLE `label` ADD COLUMN `updateTime` INTEGER NOT NULL DEFAULT 0");
    }
}
