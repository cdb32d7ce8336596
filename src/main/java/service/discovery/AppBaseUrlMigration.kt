package service.discovery

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.sdk.felis.core.preferences.LegacyMigration

/** After an update, forgets the app base URL that the older version stored, so the new one starts from its own hosts. */
internal class AppBaseUrlMigration : LegacyMigration {
	override fun migrate(context: Context, prefs: SharedPreferences, previousVersion: Long, currentVersion: Long) {
		if (previousVersion >= 0) {
			prefs.edit { remove(ServiceDiscoveryStore.KEY_APP_BASE_URL) }
		}
	}
}
