/*
 * Converts one seat's bids in an RTB response to and from RtbResponseBody.SeatBid. fromJson reads
 * the bid list and the seat name and rejects an explicit JSON null for either one. A missing key
 * only leaves its mask bit set, and the cached reflective constructor then supplies the default.
 * toJson writes bid and then seat.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RtbResponseBody_SeatBidJsonAdapter(moshi: Moshi) : JsonAdapter<RtbResponseBody.SeatBid>() {
    /**
     * Index 0 (bid) matches mask bit 0 and the first constructor argument, and index 1 (seat)
     * matches bit 1 and the second.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bid", "seat")

    private val bidAdapter: JsonAdapter<List<RtbResponseBody.SeatBid.Bid>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            RtbResponseBody.SeatBid.Bid::class.java), emptySet(), "bid")

    private val seatAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "seat")

    @Volatile
    private var constructorRef: Constructor<RtbResponseBody.SeatBid>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(RtbResponseBody.SeatBid)"
    }

    override fun fromJson(reader: JsonReader): RtbResponseBody.SeatBid {
        var result0: List<RtbResponseBody.SeatBid.Bid>? = null
        var result1: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result0 = bidAdapter.fromJson(reader)
                    if (result0 == null) {
                        // The list must be present as a value; null raises an error naming both
                        // the property and the key "bid".
                        throw Util.unexpectedNull("bid", "bid", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    result1 = seatAdapter.fromJson(reader)
                    if (result1 == null) {
                        throw Util.unexpectedNull("seat", "seat", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both bits were cleared, so the casts cannot fail because each local was
        // checked for null.
        if (mask0 == 0xfffffffc.toInt()) {
            return RtbResponseBody.SeatBid(result0 as List<RtbResponseBody.SeatBid.Bid>, result1 as String)
        }
        // Not every property was read: the synthetic constructor fills in the defaults for the masked ones.
        val localConstructor: Constructor<RtbResponseBody.SeatBid> = this.constructorRef ?:
        RtbResponseBody.SeatBid::class.java.getDeclaredConstructor(
                MutableList::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
            // The reflective lookup runs once; later calls reuse the stored constructor.
            this.constructorRef = it}
        // For example, an object with only "bid" gives mask0 = 0xfffffffe, so seat is left to its
        // constructor default.
        return localConstructor.newInstance(
                result0,
                result1,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: RtbResponseBody.SeatBid?) {
        // Null input is refused rather than written; wrap the adapter with nullSafe() to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bid")
        bidAdapter.toJson(writer, value.bid)
        writer.name("seat")
        seatAdapter.toJson(writer, value.seat)
        writer.endObject()
    }
}
