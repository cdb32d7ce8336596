package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

/** One allowed banner size. */
data class BannerFormat(
    val w: Int,
    val h: Int,
)
