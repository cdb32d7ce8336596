/*
 * Converts the meta block of a Prebid bid extension, which carries a single adapter code, between
 * JSON and its Kotlin class with Moshi. The JSON key is the lowercase adaptercode while the
 * property is adapterCode, so reading and writing both map between the two spellings. fromJson
 * builds the result through the direct constructor when the key was present. Otherwise it uses a
 * cached reflective constructor.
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
public class RtbResponseBody_SeatBid_Bid_Ext_Prebid_MetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta>() {
    /**
     * Only one key is recognised, and every other key is skipped with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adaptercode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "adapterCode")

    @Volatile
    private var constructorRef: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta>? = null

    /**
     * 65 is the exact output length: 21 prefix characters, a 43-character class name and 1 closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(65) {
        append("GeneratedJsonAdapter(").append("RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta").append(')')
            }

    public override fun fromJson(reader: JsonReader):
            RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta {
        var adapterCode: String? = null
        // Only bit 0 is meaningful here, and it is cleared once adaptercode is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws JsonDataException that cites the property
                    // adapterCode and the JSON key adaptercode.
                    adapterCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adapterCode",
                            "adaptercode", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // 0xfffffffe is -1 with bit 0 cleared, meaning adaptercode was read. An empty object
        // leaves mask0 at -1, so the reflective constructor runs with bit 0 set and is told to use
        // adapterCode's default.
        return if (mask0 == 0xfffffffe.toInt()) {
            RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta(
                adapterCode = adapterCode as String
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta> =
                this.constructorRef ?: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // adapterCode is still null on this path, and the set mask bit tells the constructor
            // not to use that null.
            localConstructor.newInstance(adapterCode, mask0, null)
        }
    }

    public override fun toJson(writer: JsonWriter,
            value: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta?): Unit {
        if (value == null) {
            // Writing a null Meta is refused unless the adapter is wrapped with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The value is written under the lowercase JSON key, the same key that fromJson expects.
        writer.name("adaptercode")
        stringAdapter.toJson(writer, value.adapterCode)
        writer.endObject()
    }
}
