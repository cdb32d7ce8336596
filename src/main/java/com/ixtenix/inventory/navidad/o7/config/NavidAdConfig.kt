/*
 * Counterparts of AdUnit's parts held as plain values: Int where AdUnit holds a Duration, stop
 * conditions as strings, and the adapter payload as a parsed RtbAdapterPayload rather than a raw
 * map. Each Selector also carries its own key, and UnitConfig adds a typeCode and makes enabled
 * non-null. Java code fills a Builder got from builder() and then calls build().
 */
package com.ixtenix.inventory.navidad.o7.config

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload

/** The mediation engine's config, with every delay in whole seconds; built from the InventoryConfig. */
data class NavidAdConfig(
    val eventTrackingEids: List<String>,
    val refreshInterval: Long?,
    val retryInterval: Long?,
    val units: List<UnitConfig>,
) {
    /**
     * Properties left unset build as empty lists and null intervals; build() takes the values
     * present when it is called.
     */
    class Builder {
        var eventTrackingEids: List<String> = emptyList()
        var refreshInterval: Long? = null
        var retryInterval: Long? = null
        var units: List<UnitConfig> = emptyList()

        fun build() = NavidAdConfig(eventTrackingEids, refreshInterval, retryInterval, units)
    }

    data class UnitConfig(
        val id: String,
        val typeCode: String,
        val strategy: Strategy,
        val selectors: MutableMap<String, Selector>,
        val maxWait: Int?,
        val enabled: Boolean,
    )

    data class Strategy(val name: String, val maxTime: Int?, val minTime: Int?, val count: Int?)

    data class Selector(
        val key: String,
        val retryDelay: Int?,
        val fallbackDelay: Int?,
        val showTimeout: Int?,
        val loadTimeout: Int?,
        val adapters: List<Adapter>,
        val stopConditions: List<String>,
    )

    data class Adapter(
        val adapterId: String,
        val instanceId: String?,
        val placement: String?,
        val appId: String?,
        val isTest: Boolean,
        val closeDelay: Int?,
        val showDelay: Int?,
        val loadDelay: Int?,
        val startDelay: Int?,
        val tags: List<String>,
        val params: Map<String, Any?>,
        val payload: RtbAdapterPayload?,
        val bidFloor: Double?,
        val networkName: String?,
        val isRtb: Boolean,
        val adapterType: String?,
        val extras: Map<String, Any?>,
    )

    data class DisplayConfig(val displayStrategy: String?)

    companion object {
        /**
         * Lets Java call NavidAdConfig.builder() directly rather than through Companion.
         */
        @JvmStatic
        fun builder() = Builder()
    }
}
