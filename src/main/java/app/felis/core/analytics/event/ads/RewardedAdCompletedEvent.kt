package app.felis.core.analytics.event.ads

import analytics.Event

/** A rewarded ad was closed. */
class RewardedAdCompletedEvent : Event
