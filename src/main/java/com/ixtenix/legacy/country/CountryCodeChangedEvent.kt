package com.ixtenix.legacy.country

import analytics.Event

/** The user overrode the country code. */
data class CountryCodeChangedEvent(val countryCode: String?) : Event
