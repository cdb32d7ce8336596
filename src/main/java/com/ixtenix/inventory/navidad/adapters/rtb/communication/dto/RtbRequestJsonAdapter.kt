/*
 * Converts RtbRequest to and from a JSON object with the short wire keys id, test, tmax, app,
 * device, ext, imp, user, regs and source. fromJson reads keys in any order into locals and
 * records in a bitmask which ones appeared. It then builds the object with the primary
 * constructor, or through a cached reflective constructor that fills in defaults for the keys that
 * were absent. toJson writes all ten keys in a fixed order. Child adapters come from the Moshi
 * instance given at construction and are shared by fields of the same type.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class RtbRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RtbRequest>() {
  /**
   * The position of a key in this list is the value selectName returns, and it also fixes which
   * mask bit that key clears: id is bit 0 and source is bit 9.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "test", "tmax", "app",
      "device", "ext", "imp", "user", "regs", "source")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "test")

  /**
   * Serves all five free-form sections: app, device, ext, user and regs.
   */
  private val mapAdapter: JsonAdapter<MutableMap<String, Any?>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "app")

  private val impressionsAdapter: JsonAdapter<List<Impression>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Impression::class.java),
      emptySet(), "impressions")

  private val sourceAdapter: JsonAdapter<Source?> = moshi.adapter(Source::class.java, emptySet(),
      "source")

  /**
   * Looked up on the first read that lacks a key and reused afterwards; volatile so a value stored
   * by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<RtbRequest>? = null

  override fun fromJson(reader: JsonReader): RtbRequest {
    // Starts with every bit set, and each key read clears its own bit, so a bit still set among
    // the low ten marks a key that never appeared. A duplicate key overwrites the local and clears
    // a bit that is already clear.
    var mask = -1
    var id: String? = null
    var test: Int? = null
    var maxExchangeTimeMillis: Int? = null
    var app: MutableMap<String, Any?>? = null
    var device: MutableMap<String, Any?>? = null
    var extension: MutableMap<String, Any?>? = null
    var impressions: List<Impression>? = null
    var user: MutableMap<String, Any?>? = null
    var regulations: MutableMap<String, Any?>? = null
    var source: Source? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys give -1 and are skipped together with their values.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          test = integerAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          maxExchangeTimeMillis = integerAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          app = mapAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          device = mapAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          extension = mapAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          impressions = impressionsAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          user = mapAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          regulations = mapAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          source = sourceAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
      }
    }
    reader.endObject()
    // The low ten bits end up cleared only when all ten keys were present. Example: JSON with just
    // "id" and "imp" leaves mask 0xffffffbe, so the reflective path is taken.
    return if (mask == 0xfffffc00.toInt()) {
      RtbRequest(
          id = id,
          test = test,
          maxExchangeTimeMillis = maxExchangeTimeMillis,
          app = app,
          device = device,
          extension = extension,
          impressions = impressions,
          user = user,
          regulations = regulations,
          source = source
      )
    } else {
      // The trailing int and marker parameters match Kotlin's default-argument constructor. Each
      // bit still set in the int tells it to use the declared default for that parameter.
      val localConstructor: Constructor<RtbRequest> = this.constructorRef ?:
          RtbRequest::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, Map::class.java, Map::class.java, Map::class.java,
          List::class.java, Map::class.java, Map::class.java, Source::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          id,
          test,
          maxExchangeTimeMillis,
          app,
          device,
          extension,
          impressions,
          user,
          regulations,
          source,
          mask,
          null
      )
    }
  }

  /**
   * Null fields are still handed to the child adapters. Whether they appear as JSON null or are
   * dropped depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: RtbRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("test")
    integerAdapter.toJson(writer, value.test)
    writer.name("tmax")
    integerAdapter.toJson(writer, value.maxExchangeTimeMillis)
    writer.name("app")
    mapAdapter.toJson(writer, value.app)
    writer.name("device")
    mapAdapter.toJson(writer, value.device)
    writer.name("ext")
    mapAdapter.toJson(writer, value.extension)
    writer.name("imp")
    impressionsAdapter.toJson(writer, value.impressions)
    writer.name("user")
    mapAdapter.toJson(writer, value.user)
    writer.name("regs")
    mapAdapter.toJson(writer, value.regulations)
    writer.name("source")
    sourceAdapter.toJson(writer, value.source)
    writer.endObject()
  }

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("RtbRequest").append(')')
  }
}
