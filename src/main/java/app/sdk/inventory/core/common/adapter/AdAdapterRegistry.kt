package app.sdk.inventory.core.common.adapter

import app.ads.core.adapter.AdAdapterFactory
import java.util.concurrent.CopyOnWriteArrayList

/** The adapters the mediation can create; handed through the providers to the selectors. */
open class AdAdapterRegistry {
  private val factories = CopyOnWriteArrayList<AdAdapterFactory>()

  fun addFactory(factory: AdAdapterFactory) {
    if (factories.none { it.sdkId == factory.sdkId && it.implementationId == factory.implementationId }) factories.add(factory)
  }

  /** The factory of the network that the inventory config names. */
  fun findFactory(sdkId: String): AdAdapterFactory? = factories.firstOrNull { it.sdkId == sdkId }
}
