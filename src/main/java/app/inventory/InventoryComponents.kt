package app.inventory

import androidx.fragment.app.FragmentActivity
import app.sdk.core.inventory.splash.FullScreenSplashInventory

/** The parts of an activity's inventory that the start uses. */
class InventoryComponents private constructor(private val inventory: AdInventoryImpl) {
  /** The splash unit of the activity's inventory. */
  fun splashAd(): FullScreenSplashInventory = inventory.splash

  companion object {
    @JvmStatic
    fun get(activity: FragmentActivity) = InventoryComponents(InventoryCache.getInventory(activity) as AdInventoryImpl)
  }
}
