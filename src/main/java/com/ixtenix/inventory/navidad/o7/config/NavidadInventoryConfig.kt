/*
 * Describes the "nAC" section: the event tracking ids and flag, the config refresh and retry
 * intervals, and the ad unit list read from "aUs". The defaults shown apply only when a key is
 * absent from the JSON.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.ixtenix.inventory.api.core.AdUnits
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

@JsonClass(generateAdapter = true)
data class NavidadInventoryConfig(
    @Json(name = "eventTrackingEids")
    val eventTrackingEids: List<String> = emptyList(),
    @Json(name = "eventDataFieldEnabled")
    val eventDataFieldEnabled: Boolean? = false,
    @Json(name = "configRefreshInterval")
    val configRefreshInterval: Duration? = 3600.seconds,
    @Json(name = "configRetryInterval")
    val configRetryInterval: Duration? = 60.seconds,

    @Json(name = "aUs")
    @Deprecated("serializedConfigAdUnits is deprecated", ReplaceWith("configAdUnits"))
    val serializedConfigAdUnits: List<AdUnit> = emptyList(),
) {
    /**
     * Keeps only the units whose id AdUnits.fromId resolves, building a new list on each call.
     */
    internal fun getKnownAdUnits() = serializedConfigAdUnits.filter { AdUnits.fromId(it.id) != null }
}
