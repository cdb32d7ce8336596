package felis.core.storage

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.sdk.felis.core.analytics.tracker.legacy.upgrade.AnalyticsUpgrade

/**
 * Runs the legacy analytics upgrade each time felis.db opens, after Room's migrations (the legacy
 * ones among them); it does nothing once the legacy store is gone.
 */
internal class UpgradeCallback(
    private val analyticsUpgrade: AnalyticsUpgrade,
    @Suppress("UNUSED_PARAMETER") legacyMigrations: Set<Migration>,
) : RoomDatabase.Callback() {
    override fun onOpen(db: SupportSQLiteDatabase) = analyticsUpgrade.upgrade(db)
}
