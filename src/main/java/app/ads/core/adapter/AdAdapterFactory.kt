package app.ads.core.adapter

import app.ads.inventory.base.events.AdType
import app.sdk.inventory.core.common.adapter.AdAdapter

/** Creates the adapters of one ad network; the mediation finds it by [sdkId]. */
interface AdAdapterFactory {
  val sdkId: String
  val implementationId: String
  val adType: AdType
  val isStaticIntegration: Boolean

  fun create(placements: Map<String, String>, payload: Map<String, String>, isDebugEnabled: Boolean): AdAdapter
}
