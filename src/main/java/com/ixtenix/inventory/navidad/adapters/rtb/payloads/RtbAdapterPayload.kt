/*
 * Holds the RTB adapter configuration, deserialized by Moshi from short JSON keys such as "rSU"
 * and "bCs" into nullable fields. toMap turns the configured fields back into a map keyed by those
 * same short names and leaves out unset values. adUnitId and requestId have no @Json name and are
 * not written by toMap, so they only carry per-request context.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.payloads

import androidx.annotation.Keep
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbRequestImpressionTypes
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbRequest
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi codegen generates an adapter class for this type, like the Video adapter. priceThreshold
 * is the only field that defaults to 0.0 instead of null, so a payload without "kvtT" still has a
 * threshold. bidders, priceTarget and isDataSharingAllowed are var and can be changed after
 * parsing.
 */
@JsonClass(generateAdapter = true)
@Keep
data class RtbAdapterPayload(
        @Json(name = "t") val isTestMode: Boolean? = null,

        @Json(name = "rSU") val serverUrl: String? = null,

        // valid period in seconds
        @Json(name = "vPs") val hbValidPeriodSeconds: Int? = null,

        // timeout in seconds for one adRequest
        @Json(name = "aRT") val adRequestTimeoutSeconds: Int? = null,

        @Json(name = "bCs") var bidders: Map<String, RtbBidderPayload>? = null,

        @Json(name = "kvtT") val priceThreshold: Double? = 0.0,

        @Json(name = "pT")
        var priceTarget: String? = null,

        @Json(name = "bR") val openRtbRequest: RtbRequest? = null,

        @Json(name = "omE") val isOmEnabled: Boolean? = null,

        @Json(name = "rHANU") val eventTrackingUrl: String? = null,

        @Json(name = "aDS") var isDataSharingAllowed: Boolean? = null,

        // RTB ContentRating config
        @Json(name = "cR") val contentRating: Map<String, List<Int>>? = null,

        // default RTB ContentRating
        @Json(name = "cRD") val contentRatingDefault: String? = null,

        // RTB request impression types
        @Json(name = "iTs") val requestImpressionTypes: List<RtbRequestImpressionTypes>? = null,

        @Json(name = "dAB") val disableAdaptiveBannerAdSize: Boolean? = null,

        // the ad unit and the ad request this payload is used for, set from AdAdapterConfig
        val adUnitId: String? = null,

        val requestId: String? = null

) {
    // Serialized keys mapped to values, entries with null values left out
    fun toMap(): Map<String, Any?> {
        // Each key matches the field's @Json name. Nested values such as bidders and
        // openRtbRequest stay objects and are not serialized here. Kotlin's toMap keeps this list
        // order. Example: a payload with only serverUrl set gives {"rSU" to url, "kvtT" to 0.0},
        // because of the non-null threshold default.
        return listOf(
                "vPs" to hbValidPeriodSeconds,
                "rSU" to serverUrl,
                "rHANU" to eventTrackingUrl,
                "bCs" to bidders,
                "bR" to openRtbRequest,
                "omE" to isOmEnabled,
                "iTs" to requestImpressionTypes,
                "pT" to priceTarget,
                "kvtT" to priceThreshold,
                "aRT" to adRequestTimeoutSeconds,
                "aDS" to isDataSharingAllowed,
                "cR" to contentRating,
                "cRD" to contentRatingDefault,
                "t" to isTestMode,
                "dAB" to disableAdaptiveBannerAdSize
        )
                .filter { (_, value) ->
                    value != null
                }
                .toMap()
    }
}
