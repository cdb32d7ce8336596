package analytics

import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId

/**
 * The app's event analytics. `track` and `logEvent` are one call under two names.
 */
interface Analytics {
    fun track(event: Event)

    fun logEvent(event: Event) = track(event)

    fun logPushEvent(event: Event) = track(event)

    /** Adds an event given as a JSON string. */
    fun addEvent(json: String)

    /** Hands on every event added since the last flush. */
    fun flushEvents()

    /** The id that an external tracker gave this install, or null when it has none. */
    fun getTrackerId(tracker: ExternalTrackerId): String?
}
