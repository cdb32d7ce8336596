package com.sdk.felis.core.analytics.tracker.legacy.upgrade

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Moves the events that the legacy analytics tracker still kept in its own database
 * ([LEGACY_DATABASE], table "events", column "json") into felis.db, then deletes that database.
 */
class AnalyticsUpgrade(private val context: Context) {
    fun upgrade(db: SupportSQLiteDatabase) {
        val legacy = context.getDatabasePath(LEGACY_DATABASE)
        if (!legacy.exists()) return
        SQLiteDatabase.openDatabase(legacy.path, null, SQLiteDatabase.OPEN_READONLY).use { old ->
            old.rawQuery("SELECT json FROM events", null).use { rows ->
                while (rows.moveToNext()) {
                    db.insert("events", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply { put("json", rows.getString(0)) })
                }
            }
        }
        context.deleteDatabase(LEGACY_DATABASE)
    }

    companion object {
        const val LEGACY_DATABASE = "analytics.db"
    }
}
