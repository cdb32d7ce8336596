/*
 * Reads and writes the bids entry of a Prebid cache block, holding a cacheId and a url string, as
 * a JSON object via Moshi. fromJson collects both values and tracks the keys it has seen in mask0.
 * It then picks the direct constructor or a cached reflective one. toJson emits both keys on every
 * call.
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
public class RtbResponseBody_SeatBid_Bid_Ext_Prebid_Cache_BidsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids>() {
    /**
     * Index 0 is cacheId and index 1 is url in the branches below, so reordering this list changes
     * which variable receives each value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cacheId", "url")

    /**
     * One String adapter handles both cacheId and url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "cacheId")

    @Volatile
    private var constructorRef: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids>? = null

    /**
     * 71 is the exact length: 21 prefix characters, a 49-character class name and 1 closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(71) {
        append("GeneratedJsonAdapter(").append("RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids").append(')')
            }

    public override fun fromJson(reader: JsonReader):
            RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids {
        var cacheId: String? = null
        var url: String? = null
        // Every bit starts set; bit 0 stands for cacheId and bit 1 for url.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys and their values are skipped instead of failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is accepted and stored, and the bit is still cleared.
                    cacheId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits were cleared. Example: input with cacheId but no url leaves
        // mask0 at 0xfffffffe, bit 1 stays set, and the reflective constructor gives url its
        // default.
        return if (mask0 == 0xfffffffc.toInt()) {
            RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids(
                cacheId = cacheId,
                url = url
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids> =
                this.constructorRef ?: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The argument order is two strings, the mask, then null for the marker parameter,
            // matching the lookup above.
            localConstructor.newInstance(cacheId, url, mask0, null)
        }
    }

    public override fun toJson(writer: JsonWriter,
            value: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache.Bids?): Unit {
        // A null value throws; nullable uses must wrap the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cacheId")
        stringAdapter.toJson(writer, value.cacheId)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
