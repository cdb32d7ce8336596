/*
 * Models an OpenRTB bid response for Moshi, whose generated adapters read and write it and its
 * nested classes. Every constructor field has a default, so a response lacking a field still
 * parses: a missing currency becomes USD, missing ids become empty strings and missing lists
 * become empty. Optional objects stay null, and free-form parts are kept as maps of Any.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** An OpenRTB bid response as Prebid Server sends it; read and written by the RtbResponseBody*JsonAdapter classes. */
@JsonClass(generateAdapter = true)
data class RtbResponseBody(
    val cur: String = "USD",
    val ext: Map<String, Any?>? = null,
    val id: String = "",
    @Json(name = "bidid") val bidId: String? = null,
    @Json(name = "seatbid") val seatBid: List<SeatBid> = emptyList(),
) {
    /**
     * Typed form of a response ext: the debug echo, per-bidder errors and response times, and the
     * request's timeout, which reads 0 when absent.
     */
    @JsonClass(generateAdapter = true)
    data class Ext(
        val debug: Debug? = null,
        val errors: Map<String, Any?>? = null,
        val prebid: SeatBid.Bid.Ext.Prebid? = null,
        @Json(name = "responsetimemillis") val responseTimeMillis: Map<String, Int>? = null,
        @Json(name = "tmaxrequest") val tMaxRequest: Int = 0,
    ) {
        /**
         * Debug echo: the HTTP calls made and the request as the server resolved it.
         */
        @JsonClass(generateAdapter = true)
        data class Debug(
            @Json(name = "httpcalls") val httpCalls: Map<String, Any?>? = null,
            @Json(name = "resolvedrequest") val resolvedRequest: ResolvedRequest? = null,
        ) {
            /**
             * Reuses the request-side Impression, Source and User classes, so the echoed imp list
             * parses into the same types the app sends.
             */
            @JsonClass(generateAdapter = true)
            data class ResolvedRequest(
                val app: Map<String, Any?>? = null,
                val at: Int = 0,
                val device: Map<String, Any?>? = null,
                val id: String = "",
                val imp: List<Impression> = emptyList(),
                val regs: Map<String, Any?>? = null,
                val source: Source? = null,
                val test: Int = 0,
                @Json(name = "tmax") val tMax: Int = 0,
                val user: User? = null,
            )
        }
    }

    /**
     * One bidder seat and its bids; winningBid, declared in the body, stays out of the data
     * class's equals, hashCode and copy.
     */
    @JsonClass(generateAdapter = true)
    data class SeatBid(
        val bid: List<Bid> = emptyList(),
        val seat: String = "",
    ) {
        /** The bid of this seat that the auction accepted; RtbCreativeLoader sets it. */
        var winningBid: Bid? = null

        /**
         * Renamed fields map OpenRTB's short keys, such as w and h to width and height; price
         * defaults to 0.0, so a bid with no price reads as zero.
         */
        @JsonClass(generateAdapter = true)
        data class Bid(
            val adm: String? = null,
            @Json(name = "adomain") val aDomain: List<String> = emptyList(),
            @Json(name = "crid") val crId: String? = null,
            @Json(name = "cid") val cId: String? = null,
            @Json(name = "exp") val expDuration: Int? = null,
            val ext: Ext? = null,
            @Json(name = "h") val height: Int = 0,
            val id: String = "",
            @Json(name = "impid") val impId: String = "",
            @Json(name = "iurl") val iUrl: String? = null,
            @Json(name = "nurl") val nUrl: String? = null,
            val price: Double = 0.0,
            @Json(name = "w") val width: Int = 0,
            val api: Int = 0,
        ) {
            /** Seconds the bid stays valid, as the response's exp gives it. */
            val exp: Int?
                get() = expDuration

            /**
             * Bid-level ext; origBidCPM stays null when absent, while bidType and dspId fall back
             * to 0.
             */
            @JsonClass(generateAdapter = true)
            data class Ext(
                @Json(name = "bidid") val bidId: String? = null,
                @Json(name = "bidtype") val bidType: Int = 0,
                @Json(name = "dspid") val dspId: Int = 0,
                @Json(name = "origbidcpm") val origBidCPM: Double? = null,
                @Json(name = "origbidcur") val origBidCur: String = "",
                val prebid: Prebid? = null,
            ) {
                /**
                 * Prebid's part of the bid ext; cache, meta and video default to empty objects, so
                 * reading their fields needs no null check.
                 */
                @JsonClass(generateAdapter = true)
                data class Prebid(
                    val cache: Cache = Cache(),
                    val impressions: List<String>? = null,
                    val meta: Meta = Meta(),
                    val targeting: Map<String, Any>? = null,
                    val type: String = "",
                    val video: Video = Video(),
                ) {
                    /**
                     * Where the creative was cached: key, URL and per-bid cache ids, all nullable.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Cache(
                        val bids: Bids? = null,
                        val key: String? = null,
                        val url: String? = null,
                    ) {
                        @JsonClass(generateAdapter = true)
                        data class Bids(
                            val cacheId: String? = null,
                            val url: String? = null,
                        )
                    }

                    /**
                     * Holds the adapter code; empty when absent.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Meta(
                        @Json(name = "adaptercode") val adapterCode: String = "",
                    )

                    /**
                     * Video details of the bid; duration reads 0 when missing.
                     */
                    @JsonClass(generateAdapter = true)
                    data class Video(
                        val duration: Int = 0,
                        @Json(name = "primary_category") val primaryCategory: String? = null,
                    )
                }
            }
        }
    }
}
