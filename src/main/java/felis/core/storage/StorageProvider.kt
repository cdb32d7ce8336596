/*
 * Builds the library's on-disk storage: a private preferences store, the Room database and a cache
 * directory. Preference migrations run, and the stored versionCode is updated, only when the app's
 * versionCode differs from the last one recorded. The database receives the given legacy
 * migrations both as Room migrations and inside its UpgradeCallback, plus one DatabaseMigration.
 */
package felis.core.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.room.Room
import androidx.room.migration.Migration
import com.ixtenix.felis.core.database.FelisDatabase
import com.sdk.felis.core.analytics.tracker.legacy.upgrade.AnalyticsUpgrade
import environment.EnvironmentInfo
import com.sdk.felis.core.migrations.DatabaseMigration
import com.sdk.felis.core.preferences.LegacyMigration
import java.io.File

interface StorageProvider {

    companion object {
        @JvmStatic
        fun openPreferences(
            context: Context,
            environmentInfo: EnvironmentInfo,
            migrations: Set<@JvmSuppressWildcards LegacyMigration>
        ): SharedPreferences {
            val storeName = "FelisCore"
            val prefs: SharedPreferences =
                context.getSharedPreferences(storeName, Context.MODE_PRIVATE)
            val currentVersion = environmentInfo.versionCode
            // The default of -1 means no version was ever recorded. A fresh install or cleared
            // data therefore still differs from the current version, and every migration runs with
            // previousVersion -1.
            val previousVersion =
                prefs.getLong("versionCode", -1L)
            // Run the preference migrations once per app version change
            if (currentVersion != previousVersion) {
                for (migration in migrations) {
                    migration.migrate(
                        context,
                        prefs,
                        previousVersion,
                        currentVersion
                    )
                }
                // This is written after the loop, so if a migration throws, the old version stays
                // and all migrations run again on the next open. Example: with 42 stored and 43
                // current, each migration runs with (42, 43), then 43 is stored.
                prefs.edit { putLong("versionCode", currentVersion) }
            }
            return prefs
        }

        @JvmStatic
        fun createDatabase(
            context: Context,
            o7AnalyticsUpgrade: AnalyticsUpgrade,
            legacyDbMigrations: Set<@JvmSuppressWildcards Migration>
        ): FelisDatabase {
            val name = "felis.db"
            val builder = Room
                .databaseBuilder(
                    context,
                    FelisDatabase::class.java,
                    name
                )
                .addCallback(
                    UpgradeCallback(
                        o7AnalyticsUpgrade,
                        legacyDbMigrations
                    )
                )
            for (migration in legacyDbMigrations) {
                builder.addMigrations(migration)
            }
            for (migration in setOf(DatabaseMigration())) {
                builder.addMigrations(migration)
            }
            return builder.build()
        }

        @JvmStatic
        fun createStorageCacheDir(environmentInfo: EnvironmentInfo): File {
            val dir = File(environmentInfo.internalStoragePath, "storageCache")
            // The result of mkdir is ignored, so an existing directory is accepted, and missing
            // parent folders are not created.
            dir.mkdir()
            return dir
        }
    }
}
