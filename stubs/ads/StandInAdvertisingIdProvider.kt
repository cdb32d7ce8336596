// Stand-in for the device's advertising-id provider (Google Play services' ads identifier, not
// rebuilt here): it gives the device an advertising id of its own making, kept in its own
// preferences, and tells whether the user limits ad tracking (off unless set).
package ads

import android.content.Context
import java.util.UUID

class StandInAdvertisingIdProvider(context: Context) {
    private val prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE)

    var isLimitAdTrackingEnabled = false

    @Synchronized
    fun getAdvertisingIdInfo(): AdvertisingIdInfo {
        val id = prefs.getString("id", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("id", it).apply() }
        return AdvertisingIdInfo(id, isLimitAdTrackingEnabled)
    }
}
