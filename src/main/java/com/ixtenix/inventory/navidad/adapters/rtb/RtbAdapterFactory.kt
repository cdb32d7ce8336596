package com.ixtenix.inventory.navidad.adapters.rtb

import ads.navidad.rtb.ExtensionMapSupplier
import ads.navidad.rtb.RtbPayloadSupplier
import ads.rtb.size.AdSize
import android.content.Context
import app.ads.core.adapter.AdAdapterFactory
import app.ads.inventory.base.events.AdType
import app.inventory.sdk.core.adapters.rtb.renderer.InterstitialRenderer
import app.inventory.sdk.core.adapters.rtb.renderer.RtbContextProvider
import app.inventory.sdk.core.base.interstitial.BaseInterstitialAdapter
import app.inventory.sdk.core.common.request.AdRequest
import app.rtb.adapter.RtbCreativeLoader
import app.rtb.adapter.RtbInterstitialAdapter
import app.rtb.adapter.RtbRewardedAdapter
import app.rtb.model.RtbRequestMerger
import app.sdk.inventory.core.AdConfig
import app.sdk.inventory.core.common.adapter.AdAdapter
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig
import com.ixtenix.inventory.navidad.o7.config.AdUnit

/**
 * Creates the RTB adapters for the inventory config's RTB entries: RtbRewardedAdapter for the rewarded unit,
 * RtbInterstitialAdapter for the others. The entry's id is the adapter's (renderer) id; the entry's payload with
 * the unit and request ids becomes the adapter's payload, and its base request's first impression ext the request's
 * extras. The creative shows full screen, at the activity's display size.
 */
class RtbAdapterFactory(private val context: Context, private val adConfig: AdConfig) : AdAdapterFactory {
  override val sdkId = SDK_ID
  override val implementationId = "DEFAULT"
  override val adType = AdType.INTERSTITIAL
  override val isStaticIntegration = true

  /** An RTB adapter cannot be made without its inventory config entry. */
  override fun create(placements: Map<String, String>, payload: Map<String, String>, isDebugEnabled: Boolean): AdAdapter =
    throw UnsupportedOperationException("An RTB adapter needs its inventory config entry")

  override fun create(entry: AdUnit.Adapter, request: AdAdapterConfig): AdAdapter {
    val network = entry.networkName ?: entry.adapterId
    val payload = RtbPayloadSupplier(request)()
    val tasks = adConfig.taskExecutorService
    val size = RtbContextProvider { AdSize(it.resources.displayMetrics.widthPixels, it.resources.displayMetrics.heightPixels) }
    val renderer = InterstitialRenderer(context, entry.adapterId, tasks)
    val loader = RtbCreativeLoader(RtbRequestMerger(adConfig))
    val floor = entry.bidFloor ?: 0.0
    val adapter: BaseInterstitialAdapter = if (AdUnits.fromId(request.adUnitId)?.type == AdType.REWARDED) {
      RtbRewardedAdapter(network, entry.adapterId, entry.isTest, 0, payload, emptyList(), adConfig, tasks, null, size, renderer, loader, null, floor)
    } else {
      RtbInterstitialAdapter(network, entry.adapterId, entry.isTest, 0, payload, emptyList(), adConfig, tasks, null, size, renderer, loader, null, floor)
    }
    adapter.adRequest = AdRequest(null, ExtensionMapSupplier(request)().toMutableMap())
    return adapter
  }

  companion object {
    /** The id under which the mediation finds this factory for an entry with isRtb. */
    const val SDK_ID = "Rtb"
  }
}
