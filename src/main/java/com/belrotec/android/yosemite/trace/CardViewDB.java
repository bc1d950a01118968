/*
 * Room database at schema version 1, holding one CardViewEntity table reached through cardViewDao.
 */
package com.belrotec.android.yosemite.trace;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {CardViewEntity.class}, version = 1, exportSchema = false)
public abstract class CardViewDB extends RoomDatabase {
    public abstract CardViewDao cardViewDao();
}
