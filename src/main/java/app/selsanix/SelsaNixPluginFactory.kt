/*
 * Builds a SelsaNixPlugin on each get from the current values of its three providers, one of them
 * the legacy manager's.
 */
package app.selsanix

import app.inventory.AdInventory
import com.ixtenix.engine.messaging.EngineMessenger
import dagger.internal.Factory
import javax.inject.Provider

class SelsaNixPluginFactory(
  private val engineMessengerProvider: Provider<EngineMessenger>,
  private val legacySelsaNixProvider: Provider<LegacySelsaNix>,
  private val inventoryProvider: Provider<AdInventory>,
) : Factory<SelsaNixPlugin> {
  override fun get() = SelsaNixPlugin(engineMessengerProvider.get(), legacySelsaNixProvider.get(), inventoryProvider.get())
}
