/*
 * Wraps a legacy promo news handler and an ad inventory behind one binding. Most calls go straight
 * to the legacy handler; only init and auto-open first check whether the news inventory is
 * available. When it is, init starts a load that reports ready=true to the engine once it
 * finishes, and auto-open shows it and reports ready=false. The legacy handler is still
 * initialized in every case.
 */
package app.selsanix

import app.inventory.AdInventory
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.messaging.EngineMessenger

/**
 * Routes promo news either to the full-screen inventory, when it is available,
 * or to the legacy promo news manager, and reports news readiness to the engine.
 */
class SelsaNixPlugin(
    val engineMessenger: EngineMessenger,
    private val legacySelsaNixManager: LegacySelsaNix,
    private val inventory: AdInventory,
) : InventoryBinding.SelsaNixBinding {
    companion object {
        const val LOG_TAG = "SelsaNixPlugin"
        const val SET_NEWS_READY = "SetNewsReady"
    }

    /**
     * The flag is sent as the text "true" or "false", with the plugin tag and the SetNewsReady
     * message name.
     */
    private fun sendEngineMessage(ready: Boolean) {
        engineMessenger.sendMessage(LOG_TAG, SET_NEWS_READY, ready.toString())
    }

    override fun dismissNews() {
        legacySelsaNixManager.dismissNews()
    }

    override fun initNews() {
        // The engine hears true only when the load callback fires, not when the load is started.
        if (inventory.newsInventory().isAvailable) {
            inventory.newsInventory().load({
                sendEngineMessage(true)
            })
        }

        // Runs whether or not an inventory load was started, so the legacy path is always
        // initialized.
        legacySelsaNixManager.initNews()
    }

    override fun onBackPressed() {
        legacySelsaNixManager.onBackPressed()
    }

    override fun openAutoNews() {
        // Unlike initNews, the legacy handler runs only when the inventory is unavailable.
        if (inventory.newsInventory().isAvailable) {
            inventory.newsInventory().show({
                sendEngineMessage(false)
            })
        } else {
            legacySelsaNixManager.openAutoNews()
        }
    }

    override fun openManualNews() {
        legacySelsaNixManager.openManualNews()
    }

    override fun openManualNewsOnPlacement(placement: String) {
        legacySelsaNixManager.openManualNewsOnPlacement(placement)
    }

    override fun notifyFirstRoomSceneLoaded() {
        legacySelsaNixManager.notifyFirstRoomSceneLoaded()
    }
}
