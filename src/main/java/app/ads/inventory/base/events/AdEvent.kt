package app.ads.inventory.base.events

/** One ad SDK event as posted to the EventSink: its type and variant labels, the unit and network, and what the event carries. */
open class AdEvent(
  @JvmField val eventType: String,
  @JvmField val variant: String,
  @JvmField val adUnitId: String?,
  @JvmField val network: String?,
  @JvmField val sessionId: Long?,
  @JvmField val index: Long?,
  @JvmField val extra: String?,
  @JvmField val payload: String?,
  @JvmField val time: Long?,
  @JvmField val flag: Boolean,
)
