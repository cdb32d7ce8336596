package com.ixtenix.felis.core.analytics.tracker.external

/** External trackers that give an install its own id. */
enum class ExternalTrackerId {
    Firebase,
}
