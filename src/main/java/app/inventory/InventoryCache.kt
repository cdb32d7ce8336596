/*
 * Obtains the InventorySession for an activity from a LifecycleOwnerCache, supplying a factory
 * that builds an InventorySessionImpl, and reads the AdInventory from that session.
 */
package app.inventory

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import app.di.AppComponent
import app.ads.service.InventorySession
import app.ads.service.InventorySessionImpl
import com.ixtenix.felis.core.util.LifecycleOwnerCache

object InventoryCache {

    private val sessionCache: LifecycleOwnerCache<InventorySession> = LifecycleOwnerCache()

    fun <T> getSession(activity: T): InventorySession
            where T : Activity, T : LifecycleOwner =
        sessionCache.take(activity) {
            // Every listener in the new session's own listeners is told about it inside apply,
            // before the session is handed back to the cache.
            InventorySessionImpl(AppComponent.instance(), activity, activity.lifecycle).apply {
                listeners.get().forEach { listener ->
                    listener.onSessionCreated(this)
                }
            }
        }

    @JvmStatic
    fun <T> getInventory(activity: T): AdInventory
        where T : Activity, T : LifecycleOwner {
        // The cast holds because the factory above builds only InventorySessionImpl.
        return (getSession(activity) as InventorySessionImpl).adInventory.get()
    }
}
