package com.ixtenix.felis.core.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/** The app-wide database "felis.db": the analytics events kept until they are sent. */
@Database(entities = {StoredEvent.class}, version = 2, exportSchema = false)
public abstract class FelisDatabase extends RoomDatabase {
}
