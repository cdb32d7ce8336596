package com.ixtenix.inventory.navidad.adapters.rtb.communication

/** What an RTB impression may ask for. */
enum class RtbRequestImpressionTypes {
    BANNER,
    VIDEO,
}
