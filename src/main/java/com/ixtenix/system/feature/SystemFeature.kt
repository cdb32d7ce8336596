package com.ixtenix.system.feature

/** A device feature that the engine can use. */
interface SystemFeature {

    fun isAvailable(): Boolean

    /** Told when a feature becomes available or unavailable. */
    fun interface Listener {
        fun onAvailabilityChanged(feature: SystemFeature, available: Boolean)
    }
}
