package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

/** The OpenRTB banner object of an impression. */
data class Banner(
    val format: List<BannerFormat>? = null,
    val w: Int? = null,
    val h: Int? = null,
    val api: IntArray? = null,
    val topframe: Int? = null,
)
