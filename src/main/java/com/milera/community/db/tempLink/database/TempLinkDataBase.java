/*
 * Declares a Room database with one entity table at schema version 1 and no exported schema, and
 * exposes its DAO through an abstract getter.
 */
package com.milera.community.db.tempLink.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.templink.dao.TempLinkDao;
import app.templink.db.TempLinkTable;

@Database(entities = {TempLinkTable.class}, version = 1, exportSchema = false)
public abstract class TempLinkDataBase extends RoomDatabase {

    public abstract TempLinkDao getTempLinkDao();
}
