package app.ads.core.adapter

import app.sdk.inventory.core.adunits.adapters.InterstitialAd

/** A full-screen adapter written in this app; it is known by its class name. */
interface FullScreenAdAdapter : InterstitialAd {
  override fun getAdapterId(): String = javaClass.simpleName
}
