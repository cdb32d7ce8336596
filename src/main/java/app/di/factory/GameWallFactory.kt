/*
 * Builds the game wall plug-in as a FelisGameWallPlugin from a plain Activity, the engine
 * messenger, the engine binding, the billing binding and the ad inventory. The constructor only
 * stores the five providers. Each get resolves all five and constructs a new plug-in, so nothing
 * is cached between calls.
 */
package app.di.factory

import android.app.Activity
import app.inventory.AdInventory
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.gamewall.FelisGameWallPlugin
import com.ixtenix.engine.gamewall.GameWallPlugin
import com.ixtenix.engine.messaging.EngineMessenger
import dagger.internal.Factory
import javax.inject.Provider

class GameWallFactory : Factory<GameWallPlugin> {
  val activityProvider: Provider<Activity>

  val messengerProvider: Provider<EngineMessenger>

  val engineBindingProvider: Provider<EngineBinding>

  val billingBindingProvider: Provider<BillingBinding>

  val inventoryProvider: Provider<AdInventory>

  constructor(
    activityProvider: Provider<Activity>,
    messengerProvider: Provider<EngineMessenger>,
    engineBindingProvider: Provider<EngineBinding>,
    billingBindingProvider: Provider<BillingBinding>,
    inventoryProvider: Provider<AdInventory>
  ) {
    this.activityProvider = activityProvider
    this.messengerProvider = messengerProvider
    this.engineBindingProvider = engineBindingProvider
    this.billingBindingProvider = billingBindingProvider
    this.inventoryProvider = inventoryProvider
  }

  /**
   * Callers see only the GameWallPlugin type; the concrete class is picked in this line.
   */
  override fun get(): GameWallPlugin {
    return FelisGameWallPlugin(
      activityProvider.get(),
      messengerProvider.get(),
      engineBindingProvider.get(),
      billingBindingProvider.get(),
      inventoryProvider.get()
    )
  }
}
