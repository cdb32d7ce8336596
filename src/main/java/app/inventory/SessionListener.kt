package app.inventory

import androidx.annotation.RestrictTo
import app.ads.service.InventorySession
import com.ixtenix.felis.inventory.FullScreenInventory

/**
 * Listener notified when an inventory session is created.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal interface SessionListener : FullScreenInventory {

    /**
     * Receives the session from InventoryCache as it is created, before callers use it.
     */
    fun onSessionCreated(inventorySession: InventorySession)
}
