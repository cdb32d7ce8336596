package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.Json

/** The OpenRTB source object; its ext carries the Open Measurement partner (omidpn, omidpv). */
data class Source(
    @Json(name = "ext") var extensionMap: Map<String, Any?>? = null,
)
