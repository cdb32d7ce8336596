/*
 * Dagger factory for an activity's AdInventory. Each get reads the activity from its provider and
 * looks up that activity's inventory in InventoryCache.
 */
package app.di.factory

import androidx.fragment.app.FragmentActivity
import app.inventory.AdInventory
import app.inventory.InventoryCache
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class AdInventoryFactory : Factory<AdInventory> {
  val activityProvider: Provider<FragmentActivity>

  constructor(activityProvider: Provider<FragmentActivity>) {
    this.activityProvider = activityProvider
  }

  override fun get(): AdInventory {
    val inventory = InventoryCache.getInventory(activityProvider.get())
    // A null inventory from the cache throws here instead of reaching the caller.
    Preconditions.checkNotNullFromProvides(inventory)
    return inventory
  }
}
