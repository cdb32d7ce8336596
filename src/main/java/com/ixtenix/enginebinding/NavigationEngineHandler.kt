package com.ixtenix.enginebinding

import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.felis.navigation.Navigation

/**
 * While the app's own screens are shown over the game, the engine is paused and the banner is
 * hidden; both come back when the last screen closes.
 */
class NavigationEngineHandler(
    val engineActivity: EngineBinding,
    private val inventoryBinding: InventoryBinding,
) : Navigation.Listener {

    var isNavigationActive = false
        private set

    private var bannerWasVisible = false

    override fun onNavigationActiveChanged(active: Boolean) {
        if (active == isNavigationActive) return
        isNavigationActive = active
        if (active) {
            engineActivity.pauseEngine()
            bannerWasVisible = inventoryBinding.isBannerAdVisible
            if (bannerWasVisible) inventoryBinding.setBannerAdVisible(false)
        } else {
            if (bannerWasVisible) inventoryBinding.setBannerAdVisible(true)
            engineActivity.resumeEngine()
        }
    }
}
