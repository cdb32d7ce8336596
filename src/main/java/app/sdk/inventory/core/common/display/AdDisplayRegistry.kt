package app.sdk.inventory.core.common.display

import app.sdk.inventory.core.common.adapter.AdAdapter
import java.util.concurrent.ConcurrentHashMap

/** The ads that are up now, by adapter, so that an adapter's show events reach the one who showed it. */
class AdDisplayRegistry<H> {
  private val holders = ConcurrentHashMap<AdAdapter, H>()

  fun register(adapter: AdAdapter, holder: H) {
    holders[adapter] = holder
  }

  fun get(adapter: AdAdapter): H? = holders[adapter]

  fun remove(adapter: AdAdapter): H? = holders.remove(adapter)
}
