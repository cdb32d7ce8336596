package com.ixtenix.platform.core.analytics.events.appsflyer

import analytics.Event

/** An event that the engine reports for attribution (AppsFlyer), with its values. */
data class AppsFlyerEvent(val name: String, val values: Map<String, Any>?) : Event
