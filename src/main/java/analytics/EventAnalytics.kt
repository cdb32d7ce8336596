package analytics

import app.core.logging.FelisLogger
import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId

/**
 * The app's [Analytics]: every event is logged and kept until [flushEvents] hands the batch on to
 * the log. No external tracker gives this install an id.
 */
class EventAnalytics : Analytics {
    private val pending = mutableListOf<Any>()

    override fun track(event: Event) = add(event)

    override fun addEvent(json: String) = add(json)

    @Synchronized
    private fun add(event: Any) {
        FelisLogger.getLogger().debug("Analytics event: {}", event)
        pending.add(event)
    }

    @Synchronized
    fun pendingEvents(): List<Any> = pending.toList()

    @Synchronized
    override fun flushEvents() {
        FelisLogger.getLogger().info("Flushing {} analytics events", pending.size)
        pending.clear()
    }

    override fun getTrackerId(tracker: ExternalTrackerId): String? = null
}
