package app.push.events

import analytics.Event

/**
 * A local reminder was shown; pushOpen is 1 when it had buttons.
 */
data class OrdinaryPushEvent(
    val type: String,
    val altId: String?,
    val pushOpen: Long?,
    val pushClose: Long?,
) : Event
