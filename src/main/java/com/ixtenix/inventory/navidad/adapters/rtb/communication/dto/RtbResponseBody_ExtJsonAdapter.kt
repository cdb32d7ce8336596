/*
 * Converts RtbResponseBody.Ext to and from JSON with Moshi, handing each of its five members to an
 * adapter taken from the Moshi instance at construction. fromJson reads the object once, keeps
 * each known key's value in a local and clears one mask bit per key. If all five keys were seen it
 * calls the primary constructor. Otherwise it calls the reflective default-filling constructor,
 * which it caches in constructorRef, the only state shared across calls.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.Types
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.Ext.Debug
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid.Ext.Prebid
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RtbResponseBody_ExtJsonAdapter(moshi: Moshi) : JsonAdapter<RtbResponseBody.Ext>() {
    /**
     * Order matters here: selectName returns a key's index, and index i picks branch i below, bit
     * i of mask0 and constructor argument i.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("debug", "errors", "prebid", "responsetimemillis", "tmaxrequest")

    private val debugAdapter: JsonAdapter<RtbResponseBody.Ext.Debug> = moshi.adapter(Debug::class.java, emptySet(), "debug")

    private val errorsAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
            String::class.java, Any::class.java), emptySet(), "errors")

    private val prebidAdapter: JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid?> = moshi.adapter(Prebid::class.java,
            emptySet(), "prebid")

    /**
     * The value type is the boxed Integer class because a map's type argument cannot be a
     * primitive.
     */
    private val responseTimeMillisAdapter: JsonAdapter<Map<String, Int>?> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
            String::class.java, Int::class.javaObjectType), emptySet(), "responseTimeMillis")

    private val tMaxRequestAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "tMaxRequest")

    /**
     * The constructor is looked up lazily, once per adapter; if two threads race, each stores an
     * equivalent constructor, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RtbResponseBody.Ext>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(RtbResponseBody.Ext)"
    }

    override fun fromJson(reader: JsonReader): RtbResponseBody.Ext {
        var result0: Debug? = null
        var result1: Map<String, Any?>? = null
        var result2: Prebid? = null
        var result3: Map<String, Int>? = null
        // Starts at 0, not null, so the primitive int slot of the reflective constructor still
        // gets a value when the key is absent.
        var result4: Int? = 0
        // -1 has every bit set, meaning no key has been read yet; a repeated key overwrites its
        // local and clears the same bit again.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // whole value are skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result0 = debugAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    result1 = errorsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    result2 = prebidAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    result3 = responseTimeMillisAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    result4 = tMaxRequestAdapter.fromJson(reader)
                    if (result4 == null) {
                        // A JSON null is rejected with an error naming both the property and the
                        // key; an absent key is not rejected here.
                        throw Util.unexpectedNull("tMaxRequest", "tmaxrequest", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with bits 0 to 4 cleared, so every key was present.
        if (mask0 == 0xffffffe0.toInt()) {
            return RtbResponseBody.Ext(result0,
                    result1,
                    result2,
                    result3,
                    result4!!
            )
        }
        // Not every property was read: the synthetic constructor fills in the defaults for the masked ones.
        val localConstructor: Constructor<RtbResponseBody.Ext> = this.constructorRef ?:
        RtbResponseBody.Ext::class.java.getDeclaredConstructor(
                Debug::class.java,
                MutableMap::class.java,
                Prebid::class.java,
                MutableMap::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also{this.constructorRef = it}
        // For example, a body with only debug and tmaxrequest leaves mask0 at 0xffffffee, so
        // errors, prebid and responseTimeMillis take their defaults; the trailing null fills the
        // marker parameter.
        return localConstructor.newInstance(
                result0,
                result1,
                result2,
                result3,
                result4,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: RtbResponseBody.Ext?) {
        if (value == null) {
            // Callers that need a JSON null must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("debug")
        debugAdapter.toJson(writer, value.debug)
        writer.name("errors")
        errorsAdapter.toJson(writer, value.errors)
        writer.name("prebid")
        prebidAdapter.toJson(writer, value.prebid)
        writer.name("responsetimemillis")
        responseTimeMillisAdapter.toJson(writer, value.responseTimeMillis)
        writer.name("tmaxrequest")
        tMaxRequestAdapter.toJson(writer, value.tMaxRequest)
        writer.endObject()
    }
}
