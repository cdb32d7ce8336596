package app.ads.core.adapter

import app.ads.inventory.base.events.AdType
import app.sdk.inventory.core.common.adapter.AdAdapter
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig
import com.ixtenix.inventory.navidad.o7.config.AdUnit

/** Creates the adapters of one ad network; the mediation finds it by [sdkId]. */
interface AdAdapterFactory {
  val sdkId: String
  val implementationId: String
  val adType: AdType
  val isStaticIntegration: Boolean

  fun create(placements: Map<String, String>, payload: Map<String, String>, isDebugEnabled: Boolean): AdAdapter

  /** Creates the adapter of one inventory config [entry] for one ad [request]; by default from the entry's placement, params and test flag. */
  fun create(entry: AdUnit.Adapter, request: AdAdapterConfig): AdAdapter =
    create(entry.placement?.let { mapOf("placement" to it) }.orEmpty(), entry.params.mapValues { "${it.value}" }, entry.isTest)
}
