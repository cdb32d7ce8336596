package com.ixtenix.inventory.navidad.o7.config

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload

/** What one adapter gets for one ad request: its payload and the ids of the unit and the request. */
data class AdAdapterConfig(
    val payload: RtbAdapterPayload?,
    val adUnitId: String?,
    val requestId: String?,
)
