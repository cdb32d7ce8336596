package remoteconfig.events

import analytics.Event

/** A config fetch from [host] started. */
data class ConfigLoadStartedEvent(val version: String, val host: String, val httpTimeout: Long?) : Event

/** A config fetch from [host] failed. */
data class ConfigLoadFailedEvent(
    val version: String,
    val host: String,
    val exception: Exception,
    val httpTimeout: Long?,
) : Event

/** A request to [host] failed. */
data class HostRequestFailedEvent(val version: String, val host: String, val exception: Exception) : Event
