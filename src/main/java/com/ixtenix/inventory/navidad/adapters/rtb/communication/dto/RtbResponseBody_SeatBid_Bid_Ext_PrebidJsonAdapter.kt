/*
 * Converts the nested Prebid extension object of an RTB bid between JSON and its Kotlin class
 * using Moshi. fromJson reads the object's keys once and hands each known key to the matching
 * field adapter built in the constructor. It records in mask0 which of the six properties were
 * seen, and that mask decides how the result is constructed. toJson writes all six properties back
 * under the same names. The only state kept between calls is the cached reflective constructor
 * used when some keys are missing.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * source: moshi generated code
 */
@Suppress("ReplaceArrayOfWithLiteral", "DEPRECATION")
public class RtbResponseBody_SeatBid_Bid_Ext_PrebidJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid>() {
    /**
     * selectName returns a key's position in this list, so the branches 0 to 5 in fromJson depend
     * on this exact order; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cache", "impressions",
            "meta", "targeting", "type", "video")

    private val cacheAdapter: JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache> =
            moshi.adapter(RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache::class.java, emptySet(),
            "cache")

    /**
     * Built for MutableList of String; on the JVM this is the same java.util.List type as the
     * field's List.
     */
    private val impressionsAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "impressions")

    private val metaAdapter: JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta> =
            moshi.adapter(RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta::class.java, emptySet(),
            "meta")

    /**
     * Values are typed Any, so Moshi's object adapter picks their runtime types from the JSON
     * tokens; for example, JSON numbers arrive as Double.
     */
    private val targetingAdapter: JsonAdapter<Map<String, Any>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "targeting")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    private val videoAdapter: JsonAdapter<RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video> =
            moshi.adapter(RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video::class.java, emptySet(),
            "video")

    @Volatile
    private var constructorRef: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid>? = null

    /**
     * Capacity 60 is the exact length of the result: a 21-character prefix, the 38-character class
     * name and the closing parenthesis.
     */
    public override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("RtbResponseBody.SeatBid.Bid.Ext.Prebid").append(')') }

    public override fun fromJson(reader: JsonReader): RtbResponseBody.SeatBid.Bid.Ext.Prebid {
        var cache: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache? = null
        var impressions: List<String>? = null
        var meta: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta? = null
        var targeting: Map<String, Any>? = null
        var type: String? = null
        var video: RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video? = null
        // All 32 bits start set, and each key read clears one bit, from bit 0 for cache up to bit
        // 5 for video.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their whole value, so extra fields in
                    // a response do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for cache, meta, type or video throws JsonDataException naming
                    // both the property and the JSON key; impressions and targeting accept null.
                    cache = cacheAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cache",
                            "cache", reader)
                    // A repeated key overwrites the earlier value, and clearing the same bit twice
                    // changes nothing.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // An explicit null still clears bit 1, so impressions ends up null rather than
                    // taking its default.
                    impressions = impressionsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    meta = metaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta", "meta",
                            reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    targeting = targetingAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                            reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    video = videoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("video",
                            "video", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the low six bits cleared, which is reached only when all six keys
        // appeared. Example: input holding only cache and type clears bits 0 and 4, leaves bits 1,
        // 2, 3 and 5 set, and takes the else branch.
        return if (mask0 == 0xffffffc0.toInt()) {
            // The casts only narrow the nullable locals; each one was assigned, because its bit
            // was cleared.
            RtbResponseBody.SeatBid.Bid.Ext.Prebid(
                cache = cache as RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache,
                impressions = impressions,
                meta = meta as RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta,
                targeting = targeting,
                type = type as String,
                video = video as RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video
            )
        } else {
            // Kotlin's default-arguments constructor takes the six values, an int bit mask and a
            // marker parameter, and each set bit tells it to use that property's default instead
            // of the passed value.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RtbResponseBody.SeatBid.Bid.Ext.Prebid> =
                this.constructorRef ?: RtbResponseBody.SeatBid.Bid.Ext.Prebid::class.java.getDeclaredConstructor(RtbResponseBody.SeatBid.Bid.Ext.Prebid.Cache::class.java, List::class.java, RtbResponseBody.SeatBid.Bid.Ext.Prebid.Meta::class.java, Map::class.java, String::class.java, RtbResponseBody.SeatBid.Bid.Ext.Prebid.Video::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // If meta was absent, bit 2 is still set, so the null passed for meta is replaced by
            // its default; the trailing null fills the marker parameter.
            localConstructor.newInstance(cache, impressions, meta, targeting, type, video, mask0,
                    null)
        }
    }

    public override fun toJson(writer: JsonWriter, value: RtbResponseBody.SeatBid.Bid.Ext.Prebid?):
            Unit {
        // Writing a null Prebid is refused; a nullable field of this type needs the adapter
        // wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six names are written on every call, in option-list order, and a null impressions or
        // targeting value is handed to its adapter as null.
        writer.beginObject()
        writer.name("cache")
        cacheAdapter.toJson(writer, value.cache)
        writer.name("impressions")
        impressionsAdapter.toJson(writer, value.impressions)
        writer.name("meta")
        metaAdapter.toJson(writer, value.meta)
        writer.name("targeting")
        targetingAdapter.toJson(writer, value.targeting)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("video")
        videoAdapter.toJson(writer, value.video)
        writer.endObject()
    }
}
