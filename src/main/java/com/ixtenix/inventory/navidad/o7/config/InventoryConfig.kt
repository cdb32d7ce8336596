/*
 * Holds the parsed inventory configuration, which sits under the JSON key "nAC", and turns it into
 * a NavidAdConfig. Both findAdUnit and toNavidAdConfig see only the units that getKnownAdUnits
 * keeps, so a unit whose id AdUnits.fromId does not resolve is never found and never emitted.
 * toNavidAdConfig changes shared state before it builds anything: it sets the enabled flag on the
 * EventPayloads instance, so every call can change that flag.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.ixtenix.inventory.api.core.AdUnits
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import navidad.events.EventPayloads

@JsonClass(generateAdapter = true)
data class InventoryConfig(
    @Json(name = "nAC")
    val navidadConfig: NavidadInventoryConfig = NavidadInventoryConfig(),
) {
    /**
     * Returns the first known unit whose type() equals the given type, or null when none matches.
     * The unit list is filtered again on each call.
     */
    fun findAdUnit(type: AdUnits) = navidadConfig.getKnownAdUnits().find { it.type() == type }

    fun toNavidAdConfig(): NavidAdConfig {
        // The safe call skips the update when getInstance() returns null. A null flag in the
        // config counts as false.
        EventPayloads.getInstance()?.enabled = navidadConfig.eventDataFieldEnabled ?: false

        val builder = NavidAdConfig.builder()

        builder.eventTrackingEids = navidadConfig.eventTrackingEids
        // Durations are passed on as whole seconds, truncated toward zero, so 90.7 s becomes 90. A
        // null interval stays null here and does not fall back to a default.
        builder.refreshInterval = navidadConfig.configRefreshInterval?.inWholeSeconds
        builder.retryInterval = navidadConfig.configRetryInterval?.inWholeSeconds

        builder.units = navidadConfig.getKnownAdUnits().map { unit ->
            NavidAdConfig.UnitConfig(
                unit.id,
                unit.type().type.code,
                unit.strategy.let {
                    NavidAdConfig.Strategy(
                        it.name,
                        it.maxTime?.inWholeSeconds?.toInt(),
                        it.minTime?.inWholeSeconds?.toInt(),
                        it.count,
                    )
                },
                unit.selectors.map { (key, selector) ->
                    key to NavidAdConfig.Selector(
                        key,
                        selector.retryDelay?.inWholeSeconds?.toInt(),
                        selector.fallbackDelay?.inWholeSeconds?.toInt(),
                        selector.showTimeout?.inWholeSeconds?.toInt(),
                        selector.loadTimeout?.inWholeSeconds?.toInt(),
                        adapters = selector.adapters.filter { it.isActive }.map {
                            NavidAdConfig.Adapter(
                                it.adapterId,
                                it.instanceId,
                                it.placement,
                                it.appId,
                                it.isTest,
                                it.closeDelay?.inWholeSeconds?.toInt(),
                                it.showDelay?.inWholeSeconds?.toInt(),
                                it.loadDelay?.inWholeSeconds?.toInt(),
                                it.startDelay?.inWholeSeconds?.toInt(),
                                it.tags,
                                params = it.params,
                                payload = it.payload.value,
                                bidFloor = it.bidFloor,
                                networkName = it.networkName,
                                isRtb = it.isRtb,
                                adapterType = it.adapterType,
                                extras = it.extras
                            )
                        },
                        stopConditions = selector.stopConditions.map { it.name },
                    )
                }.toMap().toMutableMap(),
                unit.maxWait?.inWholeSeconds?.toInt(),
                unit.enabled ?: false,
            )
        }

        return builder.build()
    }
}
