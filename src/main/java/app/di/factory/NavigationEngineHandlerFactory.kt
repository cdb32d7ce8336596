/*
 * Creates a NavigationEngineHandler from an engine binding and an inventory binding through a
 * companion function. The component calls that function with instances it has already resolved.
 */
package app.di.factory

import dagger.internal.Preconditions
import com.ixtenix.enginebinding.NavigationEngineHandler
import com.ixtenix.engine.EngineBinding
import com.ixtenix.engine.inventory.InventoryBinding
import dagger.internal.Factory

class NavigationEngineHandlerFactory : Factory<NavigationEngineHandler> {

  // Not used for provisioning: the component calls provideNavigationEngineHandler directly.
  override fun get(): NavigationEngineHandler {
    throw NullPointerException()
  }

  companion object {
    /**
     * Builds a new handler on every call and throws NullPointerException if construction yields
     * null.
     */
    fun provideNavigationEngineHandler(
      engineBinding: EngineBinding,
      inventoryBinding: InventoryBinding
    ): NavigationEngineHandler {
      val handler = NavigationEngineHandler(engineBinding, inventoryBinding)
      Preconditions.checkNotNullFromProvides(handler)
      return handler
    }
  }
}
