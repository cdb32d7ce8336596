package app.ads.inventory.base.reporting

import app.ads.inventory.base.events.AdEvent

/** Takes the ad SDK's events for reporting. */
fun interface EventSink {
  fun post(event: AdEvent)
}
