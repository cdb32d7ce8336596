/*
 * Converts a bid object to and from JSON with Moshi, mapping each short wire key such as "h", "w"
 * or "impid" onto a property of Bid. fromJson reads keys in any order into local variables and
 * clears one bit of a mask for each key it finds. If all fourteen keys were present it calls the
 * Bid constructor directly; otherwise it calls the Kotlin defaults constructor through reflection,
 * so absent keys take Bid's default values. The delegate adapters are resolved once from the Moshi
 * instance when the adapter is built and are shared by both directions, while the reflected
 * constructor is looked up lazily and cached.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RtbResponseBody_SeatBid_BidJsonAdapter(moshi: Moshi) : JsonAdapter<Bid>() {


    /**
     * Each name's position here is the index selectName returns, so it must stay aligned with the
     * when branches in fromJson and with the bit each branch clears (index n clears bit 1 shl n).
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "adm",
            "adomain",
            "crid",
            "cid",
            "exp",
            "ext",
            "h",
            "id",
            "impid",
            "iurl",
            "nurl",
            "price",
            "w",
            "api",
        )


    /**
     * Shared by adm, crid, cid, iurl and nurl, whose null results are stored as they are and
     * passed on to Bid.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "adm")


    private val aDomainAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "aDomain")


    /**
     * Uses the boxed Integer type so that "exp" may be JSON null and stay null, unlike the
     * primitive intAdapter used for h, w and api.
     */
    private val expDurationAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "expDuration")


    private val extAdapter: JsonAdapter<Bid.Ext> = moshi.adapter(Bid.Ext::class.java, emptySet(), "ext")


    /**
     * Shared by h, w and api; a null result from it is turned into a JsonDataException naming both
     * the property and the JSON key.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "height")


    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")


    private val priceAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "price")

    /**
     * Holds the reflected defaults constructor after the first object built with missing keys; the
     * volatile write lets other threads see it, and a race only means the lookup may run more than
     * once with the same result.
     */
    @Volatile
    private var cachedConstructor: Constructor<Bid>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RtbResponseBody.SeatBid.Bid)"

    override fun fromJson(reader: JsonReader): Bid? {
        reader.beginObject()
        var adm: String? = null
        var aDomain: List<String>? = null
        var crId: String? = null
        var cId: String? = null
        var expDuration: Int? = null
        var ext: Bid.Ext? = null
        // height, price, width and api start at zero, not null, because they are passed to the
        // reflected constructor even when their keys are absent, and a primitive parameter cannot
        // receive null; the constructor ignores these placeholder values when the matching mask
        // bit is set.
        var height: Int? = 0
        var id: String? = null
        var impId: String? = null
        var iUrl: String? = null
        var nUrl: String? = null
        var price: Double? = 0.0
        var width: Int? = 0
        var api: Int? = 0
        // Every bit starts set, meaning the key has not been seen, and each branch below clears
        // its own bit; a repeated key overwrites the earlier value and clears the same bit again.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null is stored and its bit cleared, so Bid receives null
                    // rather than its default for this property.
                    adm = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    aDomain = aDomainAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("aDomain", "adomain",
                                    reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    crId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    cId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    expDuration = expDurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    ext = extAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    // A JSON null for "h" throws here, while an absent "h" leaves bit 0x40 set so
                    // the defaults constructor supplies height.
                    height = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("height", "h", reader)

                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    id = idAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id",
                                    reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    impId = idAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("impId", "impid",
                                    reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    iUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    nUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    price = priceAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("price", "price",
                                    reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    width = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("width", "w", reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    api = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("api", "api", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
            }
        }
        reader.endObject()
        // With all fourteen low bits cleared, mask0 is -1 with 0x3FFF removed, which is -16384, so
        // every key was present. If only "api" was missing, bit 0x2000 stays set and mask0 is
        // -8192, which takes the reflective path.
        return if (mask0 == -16384) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            Bid(
                adm = adm,
                aDomain = aDomain as? List<String> ?: throw NullPointerException("null cannot be cast to non-null type kotlin.collections.List<kotlin.String>"),
                crId = crId,
                cId = cId,
                expDuration = expDuration,
                ext = ext,
                height = height!!,
                id = id as? String ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                impId = impId as? String ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                iUrl = iUrl,
                nUrl = nUrl,
                price = price!!,
                width = width!!,
                api = api!!
            )
        } else {
            // Reflection instantiation through the synthetic defaults constructor with the mask
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<Bid> = this.cachedConstructor ?:
                    Bid::class.java.getDeclaredConstructor(String::class.java, List::class.java,
                    String::class.java, String::class.java, Int::class.javaObjectType,
                        Bid.Ext::class.java, Int::class.java, String::class.java,
                    String::class.java,
                    String::class.java, String::class.java, Double::class.java, Int::class.java,
                    Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // The trailing mask0 tells the defaults constructor which parameters to replace with
            // their defaults, where a set bit means use the default; the final null fills the
            // marker parameter. Argument order must match the parameter types listed in the lookup
            // above.
            localConstructor.newInstance(adm, aDomain, crId, cId, expDuration, ext, height, id,
                    impId, iUrl, nUrl, price, width, api, mask0, null)
        }
    }

    /**
     * Names all fourteen keys in a fixed order regardless of the order they were read in; null
     * properties go through the delegate adapters, so whether their key appears depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Bid?) {
        // A null Bid is rejected instead of written as JSON null; wrapping the adapter with
        // nullSafe handles that case.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adm")
        stringAdapter.toJson(writer, value_.adm)
        writer.name("adomain")
        aDomainAdapter.toJson(writer, value_.aDomain)
        writer.name("crid")
        stringAdapter.toJson(writer, value_.crId)
        writer.name("cid")
        stringAdapter.toJson(writer, value_.cId)
        writer.name("exp")
        expDurationAdapter.toJson(writer, value_.expDuration)
        writer.name("ext")
        extAdapter.toJson(writer, value_.ext)
        writer.name("h")
        intAdapter.toJson(writer, value_.height)
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("impid")
        idAdapter.toJson(writer, value_.impId)
        writer.name("iurl")
        stringAdapter.toJson(writer, value_.iUrl)
        writer.name("nurl")
        stringAdapter.toJson(writer, value_.nUrl)
        writer.name("price")
        priceAdapter.toJson(writer, value_.price)
        writer.name("w")
        intAdapter.toJson(writer, value_.width)
        writer.name("api")
        intAdapter.toJson(writer, value_.api)
        writer.endObject()
    }
}
