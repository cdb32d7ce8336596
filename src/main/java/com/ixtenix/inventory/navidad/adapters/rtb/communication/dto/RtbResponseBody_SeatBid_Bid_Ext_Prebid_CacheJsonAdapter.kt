/*
 * Maps the cache block of a Prebid bid extension, with its bids, key and url entries, to and from
 * JSON through Moshi. fromJson reads each recognised key into a local and clears one bit of mask0
 * per key. Whether all three bits were cleared decides which constructor builds the result. toJson
 * writes the three properties back in a fixed order. The reflective constructor found on the first
 * partial input is kept in constructorRef for later calls.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * source: moshi generated code
 */
@Suppress("ReplaceArrayOfWithLiteral", "DEPRECATION")
public class RtbResponseBody_SeatBid_Bid_Ext_Prebid_CacheJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache>() {
    /**
     * selectName returns 0 for bids, 1 for key and 2 for url, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bids", "key", "url")

    private val bidsAdapter: JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids> =
            moshi.adapter(RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids::class.java, emptySet(),
            "bids")

    /**
     * One String adapter is shared by both key and url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "key")

    @Volatile
    private var constructorRef: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache>? = null

    /**
     * 66 is the exact output length: 21 prefix characters, a 44-character class name and 1 closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(66) {
        append("GeneratedJsonAdapter(").append("RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache").append(')')
            }

    public override fun fromJson(reader: JsonReader): RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache {
        var bids: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids? = null
        var key: String? = null
        var url: String? = null
        // Bit 0 tracks bids, bit 1 tracks key and bit 2 tracks url, and all bits start set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // None of the three values is checked for null, so an explicit JSON null is
                    // stored and still clears its bit, which overrides any default.
                    bids = bidsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    key = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with bits 0 to 2 cleared, meaning all three keys appeared. Example: a
        // body holding only key clears bit 1, mask0 ends at 0xfffffffd, and the reflective path
        // gives bids and url their defaults.
        return if (mask0 == 0xfffffff8.toInt()) {
            RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache(
                bids = bids,
                key = key,
                url = url
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache> =
                this.constructorRef ?: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache::class.java.getDeclaredConstructor(RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the constructor's parameter order, then the mask, then null for the
            // marker parameter.
            localConstructor.newInstance(bids, key, url, mask0, null)
        }
    }

    public override fun toJson(writer: JsonWriter, value: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache?):
            Unit {
        // A null value throws, so a caller must wrap the adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bids")
        bidsAdapter.toJson(writer, value.bids)
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
