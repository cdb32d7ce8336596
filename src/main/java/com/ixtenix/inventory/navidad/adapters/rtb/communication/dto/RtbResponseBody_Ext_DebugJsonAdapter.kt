/*
 * Maps the debug section of an RTB response extension to RtbResponseBody.Ext.Debug and back.
 * fromJson reads httpcalls as a free-form map and resolvedrequest through its own adapter,
 * clearing bit 0 or 1 of a mask for each. It calls the primary constructor when both keys were
 * present and the cached reflective constructor otherwise. toJson writes both keys in a fixed
 * order.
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

class RtbResponseBody_Ext_DebugJsonAdapter(moshi: Moshi) : JsonAdapter<RtbResponseBody.Ext.Debug>() {
    /**
     * Index 0 matches mask bit 0 (httpCalls) and index 1 matches bit 1 (resolvedRequest), in
     * constructor argument order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("httpcalls", "resolvedrequest")

    private val httpCallsAdapter: JsonAdapter<Map<String, Any?>?> = moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
            String::class.java, Any::class.java), emptySet(), "httpCalls")

    private val resolvedRequestAdapter: JsonAdapter<ResolvedRequest?> = moshi.adapter(ResolvedRequest::class.java, emptySet(),
            "resolvedRequest")

    @Volatile
    private var constructorRef: Constructor<RtbResponseBody.Ext.Debug>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(RtbResponseBody.Ext.Debug)"
    }

    override fun fromJson(reader: JsonReader): RtbResponseBody.Ext.Debug {
        var result0: Map<String, Any?>? = null
        var result1: ResolvedRequest? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    result0 = httpCallsAdapter.fromJson(reader)
                    // Both members accept a JSON null as a value, so no null check is made, unlike
                    // the adapters for non-null members.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    result1 = resolvedRequestAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with its two low bits cleared, so both keys were read.
        if (mask0 == 0xfffffffc.toInt()) {
            return RtbResponseBody.Ext.Debug(result0, result1)
        }
        // Not every property was read: the synthetic constructor fills in the defaults for the masked ones.
        val localConstructor: Constructor<RtbResponseBody.Ext.Debug> = this.constructorRef ?:
        RtbResponseBody.Ext.Debug::class.java.getDeclaredConstructor(
                MutableMap::class.java,
                ResolvedRequest::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{this.constructorRef = it}
        // For example, a body with only resolvedrequest gives mask0 = 0xfffffffe, so httpCalls
        // takes its default value.
        return localConstructor.newInstance(
                result0,
                result1,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: RtbResponseBody.Ext.Debug?) {
        // Null is refused rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("httpcalls")
        httpCallsAdapter.toJson(writer, value.httpCalls)
        writer.name("resolvedrequest")
        resolvedRequestAdapter.toJson(writer, value.resolvedRequest)
        writer.endObject()
    }
}
