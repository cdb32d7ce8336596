/*
 * Creates a NewsInterstitialAdapter for the inventory and hands it the engine binding, ignoring
 * the placements, payload and debug flag. Its fixed identifiers mark it as a statically integrated
 * interstitial source.
 */
package app.news.interstitial

import app.sdk.inventory.core.common.adapter.AdAdapter
import app.ads.core.adapter.AdAdapterFactory
import app.ads.inventory.base.events.AdType
import com.ixtenix.engine.EngineBinding

/**
 * News implementation of Interstitial Crosspromo factory.
 */
internal class InterstitialCrosspromoFactory(
  private val engineBinding: EngineBinding
) : AdAdapterFactory {
  override val sdkId: String
    get() = "Outfit7"

  override val implementationId: String
    get() = "DEFAULT"

  override val adType: AdType
    get() = AdType.INTERSTITIAL

  /**
   * Each call builds a new adapter, so every adapter keeps its own callback and initialization
   * flag.
   */
  override fun create(placements: Map<String, String>, payload: Map<String, String>, isDebugEnabled: Boolean): AdAdapter {
    return NewsInterstitialAdapter(engineBinding)
  }

  override val isStaticIntegration: Boolean
    get() = true
}
