/*
 * Converts a bid's extension object to and from JSON, mapping keys such as "bidid", "dspid" and
 * "origbidcur" onto properties of Ext. fromJson collects values in locals and clears one mask bit
 * for each key it finds. It then calls the constructor directly when all six keys were seen, or
 * the reflected defaults constructor otherwise. toJson writes the six keys in a fixed order
 * through the same delegate adapters.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody.SeatBid.Bid.Ext
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RtbResponseBody_SeatBid_Bid_ExtJsonAdapter(moshi: Moshi) : JsonAdapter<Ext>() {


    /**
     * Index order here fixes both the when branch and the mask bit: "origbidcur" is index 4 and
     * clears 0x10.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("bidid", "bidtype", "dspid", "origbidcpm", "origbidcur", "prebid")


    private val bidIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "bidId")


    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "bidType")


    /**
     * Boxed Double, so "origbidcpm" may be JSON null and stay null.
     */
    private val origBidCpmAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "origBidCPM")


    /**
     * A null result for "origbidcur" is turned into a JsonDataException, unlike the nullable
     * bidId, which is read by the other String adapter.
     */
    private val origBidCurAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "origBidCur")


    private val prebidAdapter: JsonAdapter<Ext.Prebid> = moshi.adapter(Ext.Prebid::class.java, emptySet(),
        "prebid")

    @Volatile
    private var cachedConstructor: Constructor<Ext>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RtbResponseBody.SeatBid.Bid.Ext)"

    override fun fromJson(reader: JsonReader): Ext? {
        reader.beginObject()
        var bidId: String? = null
        // bidType and dspId start at zero because a primitive int parameter of the reflected
        // constructor cannot take null; when their keys are absent, the set mask bit makes the
        // constructor use the default instead.
        var bidType: Int? = 0
        var dspId: Int? = 0
        var origBidCPM: Double? = null
        var origBidCur: String? = null
        var prebid: Ext.Prebid? = null
        // All bits set means no key has been seen yet; unknown keys are skipped and leave the mask
        // unchanged.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    bidId = bidIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    bidType = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("bidType", "bidtype",
                                    reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    dspId = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("dspId", "dspid",
                                    reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    origBidCPM = origBidCpmAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    origBidCur = origBidCurAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("origBidCur", "origbidcur", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    prebid = prebidAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // Six cleared low bits give -1 with 0x3F removed, which is -64. If only "prebid" is
        // absent, bit 0x20 stays set, mask0 is -32, and the reflective path lets Ext apply its
        // default for prebid.
        return if (mask0 == -64) {
            // All parameters with defaults are set, invoke the constructor directly
            Ext(
                bidId = bidId,
                bidType = bidType!!,
                dspId = dspId!!,
                origBidCPM = origBidCPM,
                origBidCur = origBidCur as? String ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String"),
                prebid = prebid
            )
        } else {
            // Reflection instantiation through the synthetic defaults constructor with the mask
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<Ext> = this.cachedConstructor ?:
                    Ext::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
                    Int::class.java, Double::class.javaObjectType, String::class.java,
                    Ext.Prebid::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // Arguments follow the lookup's parameter order; mask0 marks the parameters to
            // default, and the trailing null fills the marker slot.
            localConstructor.newInstance(bidId, bidType, dspId, origBidCPM, origBidCur, prebid,
                    mask0, null)
        }
    }

    /**
     * A null Ext is refused; null properties such as bidId or prebid are passed to their adapters,
     * and the writer's serializeNulls setting decides whether their keys appear.
     */
    override fun toJson(writer: JsonWriter, value_: Ext?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bidid")
        bidIdAdapter.toJson(writer, value_.bidId)
        writer.name("bidtype")
        intAdapter.toJson(writer, value_.bidType)
        writer.name("dspid")
        intAdapter.toJson(writer, value_.dspId)
        writer.name("origbidcpm")
        origBidCpmAdapter.toJson(writer, value_.origBidCPM)
        writer.name("origbidcur")
        origBidCurAdapter.toJson(writer, value_.origBidCur)
        writer.name("prebid")
        prebidAdapter.toJson(writer, value_.prebid)
        writer.endObject()
    }
}
