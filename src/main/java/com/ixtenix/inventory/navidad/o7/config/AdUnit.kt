/*
 * Data classes that the inventory config's JSON is read into, by Moshi, as the @Json name on
 * rawPayload shows. An AdUnit holds one Strategy and a map of named Selectors, and each Selector
 * holds its Adapters and StopConditions. Timings are kotlin Durations, and every optional field
 * has a null or empty default.
 */
package com.ixtenix.inventory.navidad.o7.config

import app.sdk.inventory.core.common.json.JsonMapper
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import com.squareup.moshi.Json
import kotlin.time.Duration

/** One ad unit of the inventory config: how its selectors and their adapters run. */
data class AdUnit(
    val id: String,
    val strategy: Strategy,
    val selectors: Map<String, Selector> = emptyMap(),
    val maxWait: Duration? = null,
    val enabled: Boolean? = null,
    val restartDelay: Duration? = null,
) {
    /** Only known units get here (NavidadInventoryConfig.getKnownAdUnits). */
    fun type(): AdUnits = AdUnits.fromId(id)!!

    /**
     * maxTime, minTime and count are all optional; the strategy is picked by its name string.
     */
    data class Strategy(
        val name: String,
        val maxTime: Duration? = null,
        val minTime: Duration? = null,
        val count: Int? = null,
    )

    data class Selector(
        val retryDelay: Duration? = null,
        val fallbackDelay: Duration? = null,
        val showTimeout: Duration? = null,
        val loadTimeout: Duration? = null,
        val adapters: List<Adapter> = emptyList(),
        val stopConditions: List<StopCondition> = emptyList(),
    )

    /**
     * Moshi reads these by constant name, so the config must spell them exactly as FIRST_LOADED or
     * TIMEOUT.
     */
    enum class StopCondition {
        FIRST_LOADED,
        TIMEOUT,
    }

    /**
     * isActive defaults to true and isTest to false. The payload stays a raw map until payload
     * parses it, and isActive has no counterpart in NavidAdConfig.Adapter.
     */
    data class Adapter(
        val adapterId: String,
        val instanceId: String? = null,
        val placement: String? = null,
        val appId: String? = null,
        val isTest: Boolean = false,
        val isActive: Boolean = true,
        val closeDelay: Duration? = null,
        val showDelay: Duration? = null,
        val loadDelay: Duration? = null,
        val startDelay: Duration? = null,
        val tags: List<String> = emptyList(),
        val params: Map<String, Any?> = emptyMap(),
        val bidFloor: Double? = null,
        val networkName: String? = null,
        val isRtb: Boolean = false,
        val adapterType: String? = null,
        val extras: Map<String, Any?> = emptyMap(),
        @Json(name = "payload") val rawPayload: Map<String, Any?>? = null,
    ) {
        /** The adapter's payload, read from its JSON object when first asked for. */
        val payload: Lazy<RtbAdapterPayload?>
            get() = lazy { rawPayload?.let { JsonMapper.mapper.fromJsonReader(RtbAdapterPayload::class.java, it) } }
    }
}
