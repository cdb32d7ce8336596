/*
 * Reads and writes the resolved bid request echoed in a debug response, mapping ten JSON keys to
 * ResolvedRequest. Adapters are reused wherever types match: one map adapter serves both app and
 * device, and one Int adapter serves at, test and tmax. fromJson keeps each key's value in a local
 * and tracks which keys it saw in mask0. It throws on a JSON null for the five non-null members.
 * Keys that were not seen take their defaults through the cached reflective constructor.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.Types
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.Ext.Debug.ResolvedRequest
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RtbResponseBody_Ext_Debug_ResolvedRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ResolvedRequest>()
{
    /**
     * Keys are in the same order as the constructor parameters and toJson, so index i is both bit
     * i and parameter i; for example device is index 2, hence the mask 0xfffffffb.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("app", "at", "device", "id", "imp", "regs", "source", "test", "tmax", "user")

    /**
     * Also used for device, which has the same Map<String, Any?> type.
     */
    private val appAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
            String::class.java, Any::class.java), emptySet(), "app")

    /**
     * Shared by at, test and tmax, which are all non-null primitive ints.
     */
    private val atAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "at")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val impAdapter: JsonAdapter<List<Impression>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            Impression::class.java), emptySet(), "imp")

    private val regsAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
            String::class.java, Any::class.java), emptySet(), "regs")

    private val sourceAdapter: JsonAdapter<Source?> = moshi.adapter(Source::class.java, emptySet(),
            "source")

    private val userAdapter: JsonAdapter<User?> = moshi.adapter(User::class.java, emptySet(), "user")

    @Volatile
    private var constructorRef: Constructor<ResolvedRequest>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(RtbResponseBody.Ext.Debug.ResolvedRequest)"
    }

    override fun fromJson(reader: JsonReader): ResolvedRequest {
        var result0: Map<String, Any?>? = null
        // The Int locals start at 0 so their primitive constructor slots can be filled even when
        // the key is missing.
        var result1: Int? = 0
        var result2: Map<String, Any?>? = null
        var result3: String? = null
        var result4: List<Impression>? = null
        var result5: Map<String, Any?>? = null
        var result6: Source? = null
        var result7: Int? = 0
        var result8: Int? = 0
        var result9: User? = null
        // Bits 0 to 9 each stand for one key; every bit above 9 stays set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result0 = appAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    result1 = atAdapter.fromJson(reader)
                    if (result1 == null) {
                        // A JSON null for a non-null member fails at once, with the path taken
                        // from the reader.
                        throw Util.unexpectedNull("at", "at", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    result2 = appAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    result3 = idAdapter.fromJson(reader)
                    if (result3 == null) {
                        // A missing id is not caught here; its bit stays set and the constructor
                        // supplies the value.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    result4 = impAdapter.fromJson(reader)
                    if (result4 == null) {
                        // As with id, only an explicit null is rejected; an absent imp leaves bit
                        // 4 set.
                        throw Util.unexpectedNull("imp", "imp", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    result5 = regsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    result6 = sourceAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    result7 = atAdapter.fromJson(reader)
                    if (result7 == null) {
                        throw Util.unexpectedNull("test", "test", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    result8 = atAdapter.fromJson(reader)
                    if (result8 == null) {
                        throw Util.unexpectedNull("tMax", "tmax", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    result9 = userAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 has the ten low bits cleared, which means all ten keys were read; the casts
        // and !! are then covered by the null checks above.
        if (mask0 == 0xfffffc00.toInt()) {
            return ResolvedRequest(
                    result0,
                    result1!!,
                    result2,
                    result3 as String,
                    result4 as List<Impression>,
                    result5,
                    result6,
                    result7!!,
                    result8!!,
                    result9
            )
        }
        // Not every property was read: the synthetic constructor fills in the defaults for the masked ones.
        val localConstructor: Constructor<ResolvedRequest> = this.constructorRef ?: ResolvedRequest::class.java.getDeclaredConstructor(
                MutableMap::class.java, Int::class.javaPrimitiveType, MutableMap::class.java,
                String::class.java, MutableList::class.java, MutableMap::class.java,
                Source::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, User::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For example, JSON holding only id and imp clears bits 3 and 4, which gives mask0 =
        // 0xffffffe7, so the other eight members take their defaults.
        return localConstructor.newInstance(
                result0,
                result1,
                result2,
                result3,
                result4,
                result5,
                result6,
                result7,
                result8,
                result9,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: ResolvedRequest?) {
        if (value == null) {
            // Null input is refused; use nullSafe() to write a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app")
        appAdapter.toJson(writer, value.app)
        writer.name("at")
        atAdapter.toJson(writer, value.at)
        writer.name("device")
        appAdapter.toJson(writer, value.device)
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("imp")
        impAdapter.toJson(writer, value.imp)
        writer.name("regs")
        regsAdapter.toJson(writer, value.regs)
        writer.name("source")
        sourceAdapter.toJson(writer, value.source)
        writer.name("test")
        atAdapter.toJson(writer, value.test)
        writer.name("tmax")
        atAdapter.toJson(writer, value.tMax)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.endObject()
    }
}
