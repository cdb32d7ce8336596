package app.sdk.inventory.api.services

import app.ads.inventory.base.events.AdEvent

/** Takes the mediation's ad events to the app's analytics. */
fun interface AnalyticsService {
  fun logEvent(adEvent: AdEvent)
}
