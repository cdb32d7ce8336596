/*
 * Maps a JSON object with "duration" and "primary_category" keys to a Video instance and back,
 * using Moshi. fromJson reads each key by its index in options and records which keys it saw as
 * cleared bits in a mask. If both keys were present it calls the primary constructor; otherwise it
 * calls the Kotlin synthetic defaults constructor with that mask, so the class's own defaults fill
 * the missing parameters. toJson always writes both keys in a fixed order. The reflective
 * constructor lookup is cached in constructorRef and shared by all later fromJson calls.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RtbResponseBody_SeatBid_Bid_Ext_Prebid_VideoJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video>() {

    /**
     * Index 0 is "duration" and index 1 is "primary_category"; the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("duration", "primary_category")

    /**
     * This adapter is for a non-null Int, so a JSON null for duration makes fromJson throw instead
     * of storing null.
     */
    private val durationAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "duration")

    private val primaryCategoryAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "primaryCategory")

    // Cached synthetic defaults constructor, resolved on first use
    @Volatile
    private var constructorRef: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video>? = null

    override fun fromJson(reader: JsonReader): RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video =
            reader.run {
                // The 0 is only a placeholder; when duration is absent, its mask bit stays set and
                // the defaults constructor uses the class default instead.
                var mutableDuration: Int? = 0

                beginObject()

                var primaryCategory: String? = null
                // All bits start set, and each key that is read clears its own bit: bit 0 for
                // duration, bit 1 for primary_category.
                var mask = -1

                while (hasNext()) {

                    when (selectName(options)) {
                        0 -> {
                            mutableDuration = durationAdapter.fromJson(reader)
                                    ?: throw Util.unexpectedNull(
                                            "duration",
                                            "duration",
                                            reader
                                    )
                            mask = mask and (1.inv())
                        }
                        1 -> {
                            primaryCategory = primaryCategoryAdapter.fromJson(reader)
                            // An explicit JSON null also clears the bit, so null replaces the
                            // class default rather than falling back to it.
                            mask = mask and (1 shl 1).inv()
                        }
                        -1 -> {
                            // Unknown name, skip it.
                            skipName()
                            // Both the name and its value must be consumed, or the reader would be
                            // out of step for the next hasNext call.
                            skipValue()
                        }
                    }
                }

                endObject()

                // -1 with bits 0 and 1 cleared is ...11100, which is -4, so this branch runs only
                // when both keys were read.
                return if (mask == -4) {
                    RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video(
                            duration = mutableDuration!!,
                            primaryCategory = primaryCategory
                    )
                } else {
                    // The field is volatile so other threads see the cached constructor;
                    // concurrent first calls may each resolve it before one write wins.
                    val localConstructor: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video> =
                            this@RtbResponseBody_SeatBid_Bid_Ext_Prebid_VideoJsonAdapter.constructorRef
                                    ?: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video::class.java.getDeclaredConstructor(
                                            kotlin.Int::class.javaPrimitiveType,
                                            String::class.java,
                                            kotlin.Int::class.javaPrimitiveType,
                                            Util.DEFAULT_CONSTRUCTOR_MARKER
                                    ).also { this@RtbResponseBody_SeatBid_Bid_Ext_Prebid_VideoJsonAdapter.constructorRef = it }
                    // Example: if only duration was read, mask is -3 and bit 1 is still set, so
                    // primaryCategory takes its default; the trailing null fills the marker
                    // parameter.
                    localConstructor.newInstance(mutableDuration, primaryCategory, mask, null)
                }
            }

    override fun toJson(writer: JsonWriter, value_: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video?) {
        writer.run {
            // Null values are rejected here; the adapter must be wrapped with nullSafe() to write
            // them.
            if (value_ == null) {
                throw NullPointerException(
                        "value_ was null! Wrap in " +
                                ".nullSafe() to write nullable values."
                )
            }

            beginObject()

            name("duration")
            durationAdapter.toJson(writer, value_.duration)

            name("primary_category")
            primaryCategoryAdapter.toJson(writer, value_.primaryCategory)

            endObject()

            return
        }
    }

    /**
     * The capacity only presizes the builder; the text is fixed.
     */
    override fun toString(): String =
            StringBuilder(66).append("GeneratedJsonAdapter(").append("RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video)").toString()
}
