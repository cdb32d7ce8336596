package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.Json

/** An OpenRTB impression of the bid request. */
data class Impression(
    var id: String? = null,
    var banner: Banner? = null,
    var video: Video? = null,
    @Json(name = "tagid") var tagId: String? = null,
    @Json(name = "instl") var interstitial: Int? = null,
    @Json(name = "bidfloor") var bidFloor: Double? = null,
    @Json(name = "ext") var extensionMap: MutableMap<String, Any?>? = null,
) {
    /** 1 for an interstitial impression, as OpenRTB's instl. */
    fun isInterstitial(): Number? = interstitial

    /** The entries of ext whose values are objects, such as ext.prebid. */
    val extMapOfMap: Map<String, Map<String, Any?>>?
        get() = extensionMap?.filterValues { it is Map<*, *> }?.mapValues { (_, value) -> (value as Map<*, *>).entries.associate { it.key.toString() to it.value } }

    /** Merges each object of other into the object under the same key of ext; other's keys win. */
    fun mergeExtWith(other: Map<String, Map<String, Any?>>?) {
        if (other.isNullOrEmpty()) return
        val ext = extensionMap ?: mutableMapOf<String, Any?>().also { extensionMap = it }
        other.forEach { (key, value) -> ext[key] = (extMapOfMap?.get(key) ?: emptyMap()) + value }
    }
}
