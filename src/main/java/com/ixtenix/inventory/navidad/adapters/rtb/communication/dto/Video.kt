package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

/** The OpenRTB video object of an impression; pos 7 is full screen. */
data class Video(
    val mimes: List<String>? = null,
    val protocols: IntArray? = null,
    val w: Int? = null,
    val h: Int? = null,
    val api: IntArray? = null,
    val pos: Int? = null,
    val skip: Int? = null,
)
