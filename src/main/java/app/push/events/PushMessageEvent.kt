package app.push.events

import analytics.Event

/**
 * A remote push was shown, with all its extras as JSON.
 */
data class PushMessageEvent(
    val pnd: String?,
    val mID: String?,
    val pushOpen: Long?,
    val currentState: String?,
    val extrasJson: String,
) : Event
