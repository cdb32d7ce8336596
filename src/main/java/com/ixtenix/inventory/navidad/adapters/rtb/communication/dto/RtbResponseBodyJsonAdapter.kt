/*
 * Converts RtbResponseBody to and from JSON keyed by cur, ext, id, bidid and seatbid. fromJson
 * rejects JSON null for cur, id and seatbid and tracks in a bitmask which keys appeared. When all
 * five appeared it uses the primary constructor; otherwise it uses a cached reflective
 * default-argument constructor. toJson writes all five keys in a fixed order.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class RtbResponseBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RtbResponseBody>() {
  /**
   * The option index gives each key's mask bit: cur is bit 0, ext 1, id 2, bidid 3 and seatbid 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cur", "ext", "id", "bidid", "seatbid")

  /**
   * Shared by cur and id, which both have to be non-null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cur")

  private val mapAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "ext")

  /**
   * A separate nullable String adapter, because bidid may be null while cur and id may not.
   */
  private val bidIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "bidId")

  private val seatBidAdapter: JsonAdapter<List<RtbResponseBody.SeatBid>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RtbResponseBody.SeatBid::class.java), emptySet(), "seatBid")

  @Volatile
  private var constructorRef: Constructor<RtbResponseBody>? = null

  override fun fromJson(reader: JsonReader): RtbResponseBody {
    var mask = -1
    var cur: String? = null
    var ext: Map<String, Any?>? = null
    var id: String? = null
    var bidId: String? = null
    var seatBid: List<RtbResponseBody.SeatBid>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null fails the whole parse with a JsonDataException that names the
          // field and the reader path.
          cur = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cur", "cur", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          ext = mapAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          bidId = bidIdAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          seatBid = seatBidAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("seatBid", "seatbid", reader)
          mask = mask and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // The low five bits are cleared only when all five keys were present. The casts then hold
    // because each required field was checked for null as it was read. Example: omitting only ext
    // leaves mask 0xffffffe2, which goes to the reflective path.
    return if (mask == 0xffffffe0.toInt()) {
      RtbResponseBody(
          cur = cur as String,
          ext = ext,
          id = id as String,
          bidId = bidId,
          seatBid = seatBid as List<RtbResponseBody.SeatBid>
      )
    } else {
      // Bits still set in mask tell this constructor which parameters were absent, so it applies
      // their declared defaults. The constructor lookup is cached in constructorRef.
      val localConstructor: Constructor<RtbResponseBody> = this.constructorRef ?:
          RtbResponseBody::class.java.getDeclaredConstructor(String::class.java, Map::class.java,
          String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          cur,
          ext,
          id,
          bidId,
          seatBid,
          mask,
          null
      )
    }
  }

  /**
   * A null body throws here instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: RtbResponseBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cur")
    stringAdapter.toJson(writer, value.cur)
    writer.name("ext")
    mapAdapter.toJson(writer, value.ext)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("bidid")
    bidIdAdapter.toJson(writer, value.bidId)
    writer.name("seatbid")
    seatBidAdapter.toJson(writer, value.seatBid)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RtbResponseBody").append(')')
  }
}
