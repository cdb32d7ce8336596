/*
 * Dagger factory for the legacy promo manager. It keeps one provider per constructor argument and,
 * on each get, asks all five providers once and passes their values to a new SelsaNixManager,
 * returned as LegacySelsaNix.
 */
package app.selsanix

import android.app.Activity
import app.inventory.AdInventory
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.engine.promo.SelsaNixConfig
import com.ixtenix.engine.promo.SelsaNixManager
import dagger.internal.Factory
import javax.inject.Provider

class LegacySelsaNixFactory : Factory<LegacySelsaNix> {
  val activityProvider: Provider<Activity>

  val messengerProvider: Provider<EngineMessenger>

  val engineBindingProvider: Provider<EngineBinding>

  val configProvider: Provider<SelsaNixConfig>

  val inventoryProvider: Provider<AdInventory>

  constructor(
    activityProvider: Provider<Activity>,
    messengerProvider: Provider<EngineMessenger>,
    engineBindingProvider: Provider<EngineBinding>,
    configProvider: Provider<SelsaNixConfig>,
    inventoryProvider: Provider<AdInventory>
  ) {
    this.activityProvider = activityProvider
    this.messengerProvider = messengerProvider
    this.engineBindingProvider = engineBindingProvider
    this.configProvider = configProvider
    this.inventoryProvider = inventoryProvider
  }

  /**
   * Nothing is cached: each call builds another manager, and the providers decide whether its
   * activity, messenger, binding, config and inventory are fresh or shared.
   */
  override fun get(): LegacySelsaNix {
    return SelsaNixManager(
      activityProvider.get(),
      messengerProvider.get(),
      engineBindingProvider.get(),
      configProvider.get(),
      inventoryProvider.get()
    )
  }
}
