/*
 * Checks StorageProvider's start-up work. Preference migrations run only when the stored
 * versionCode changes, and the new code is stored. The cache dir is created on disk. An app update
 * drops the stored app base URL. Opening the database moves rows from the legacy analytics
 * database into the new events table and deletes the legacy file.
 */
package felis.core.storage

import android.database.sqlite.SQLiteDatabase
import com.sdk.felis.core.analytics.tracker.legacy.upgrade.AnalyticsUpgrade
import com.sdk.felis.core.preferences.LegacyMigration
import environment.EnvironmentInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import service.discovery.AppBaseUrlMigration

@RunWith(RobolectricTestRunner::class)
class StorageProviderTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Only versionCode varies between calls; the other fields are fixed so that the stored version
     * is the sole trigger.
     */
    private fun environment(version: Long) = object : EnvironmentInfo {
        override val libraryVersion = "1.0"
        override val installerPackageName = "store"
        override val versionCode = version
        override val internalStoragePath: String = context.filesDir.path
        override fun uid(): String? = null
        override fun appStoreId(): String? = null
    }

    @Test
    fun preferencesMigrateOncePerVersionAndTheCacheDirIsMade() {
        val runs = mutableListOf<Pair<Long, Long>>()
        // The migration records the previous and current version codes it is called with.
        val migration = LegacyMigration { _, _, previous, current -> runs += previous to current }
        context.getSharedPreferences("FelisCore", 0).edit().clear().commit() // as the app left them at its start
        StorageProvider.openPreferences(context, environment(3), setOf(migration))
        StorageProvider.openPreferences(context, environment(3), setOf(migration))
        val prefs = StorageProvider.openPreferences(context, environment(4), setOf(migration))
        // A missing versionCode shows up as -1. The first open runs -1 to 3, the second open at 3
        // runs nothing, and the open at 4 runs 3 to 4.
        assertEquals(listOf(-1L to 3L, 3L to 4L), runs)
        assertEquals(4L, prefs.getLong("versionCode", 0))
        // The cache dir must exist as a directory after the call.
        assertTrue(StorageProvider.createStorageCacheDir(environment(4)).isDirectory)
    }

    @Test
    fun anUpdateForgetsTheStoredAppBaseUrl() {
        StorageProvider.openPreferences(context, environment(1), setOf(AppBaseUrlMigration()))
            .edit().putString("ServiceDiscovery.appBaseUrl", "http://old").commit()
        // Reopening at the same version runs no migration, so the URL survives.
        assertEquals("http://old", StorageProvider.openPreferences(context, environment(1), setOf(AppBaseUrlMigration()))
            .getString("ServiceDiscovery.appBaseUrl", null))
        // A higher version code runs AppBaseUrlMigration, which removes the key.
        assertNull(StorageProvider.openPreferences(context, environment(2), setOf(AppBaseUrlMigration()))
            .getString("ServiceDiscovery.appBaseUrl", null))
    }

    @Test
    fun theDatabaseOpensWithTheLegacyAnalyticsEventsMovedIn() {
        // The legacy file has an events table with two JSON rows and no id column.
        context.openOrCreateDatabase(AnalyticsUpgrade.LEGACY_DATABASE, 0, null).use {
            it.execSQL("CREATE TABLE events (json TEXT)")
            it.execSQL("INSERT INTO events VALUES ('{\"e\":1}'), ('{\"e\":2}')")
        }
        val database = StorageProvider.createDatabase(context, AnalyticsUpgrade(context), emptySet())
        // The moved rows are ordered by the new table's id, which keeps their insertion order, so
        // {"e":1} comes first.
        database.openHelper.readableDatabase.query("SELECT json FROM events ORDER BY id").use {
            assertEquals(2, it.count)
            it.moveToFirst()
            assertEquals("{\"e\":1}", it.getString(0))
        }
        // After the move the legacy database file is gone.
        assertFalse(context.getDatabasePath(AnalyticsUpgrade.LEGACY_DATABASE).exists())
        database.close()
    }
}
