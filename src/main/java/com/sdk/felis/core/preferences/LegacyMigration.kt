package com.sdk.felis.core.preferences

import android.content.Context
import android.content.SharedPreferences

/** Moves what an older app version kept in the preferences; StorageProvider runs it once per version change. */
fun interface LegacyMigration {
    fun migrate(context: Context, prefs: SharedPreferences, previousVersion: Long, currentVersion: Long)
}
