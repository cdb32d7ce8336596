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
) {
  // The same values under the names that analytics reads, in the order of the constructor.
  val adEventGroupId get() = variant
  val adEventId get() = eventType
  val label get() = adUnitId
  val source get() = network
  val value get() = sessionId
  val duration get() = index
  val details get() = payload
  val elapsedTime get() = time
  val isInternal get() = flag
}
