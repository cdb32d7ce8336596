package app.sdk.core.services.analytics.events

import analytics.Event

/** An ad SDK event as the app's analytics logs it; [external] is false for the SDK's internal events. */
class AnalyticsEvent(
  val groupId: String,
  val eventId: String,
  val timestamp: Long,
  val value: Long?,
  val external: Boolean,
  val label: String? = null,
  val details: String? = null,
  val source: String? = null,
  val duration: Long? = null,
  val elapsedTime: Long? = null,
  val extra: String? = null,
) : Event
