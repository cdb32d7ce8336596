package com.ixtenix.inventory.navidad.adapters.rtb.payloads

/** One bidder's settings in the RTB payload: its ad network, the renderers it may use and how to render. */
data class RtbBidderPayload(
    val networkId: String,
    val rendererIds: Collection<String>? = null,
    val interstitialRenderingControlMap: Map<String, Any?> = emptyMap(),
)
