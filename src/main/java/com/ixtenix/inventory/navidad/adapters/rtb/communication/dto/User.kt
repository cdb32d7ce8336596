package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

/** The OpenRTB user object as the server echoes it in its debug output. */
data class User(
    val id: String? = null,
    val yob: Int? = null,
    val gender: String? = null,
    val ext: Map<String, Any?>? = null,
)
