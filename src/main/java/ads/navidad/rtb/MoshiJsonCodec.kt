/*
 * Implements JsonCodec by asking Moshi for an adapter for the given type or class on every call
 * and delegating to it. It writes JSON strings and reads from strings, already-decoded values or
 * an okio buffer.
 */
package ads.navidad.rtb

import ads.navidad.core.json.JsonCodec
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import okio.BufferedSource
import java.lang.reflect.Type

class MoshiJsonCodec(
  @JvmField val moshi: Moshi,
) : JsonCodec {
  override fun <T> toJsonByType(
    type: Type,
    value: T,
  ): String = moshi.adapter<T>(type).toJson(value)

  override fun <T> toJsonByClass(
    clazz: Class<T>,
    value: T,
  ): String = moshi.adapter(clazz).toJson(value)

  override fun <T : Any> fromJsonString(
    clazz: Class<T>,
    json: String,
  ): T? = moshi.adapter(clazz).fromJson(json)

  /**
   * json is a value already decoded into Moshi's object model, such as maps, lists, strings and
   * numbers, not JSON text.
   */
  override fun <T : Any> fromJsonReader(
    clazz: Class<T>,
    json: Any,
  ): T? {
    val adapter = moshi.adapter(clazz)
    // Reads the already-decoded value leniently; the reader's previous leniency is restored afterwards
    return adapter.lenient().fromJsonValue(json)
  }

  override fun <T : Any> fromBufferedSource(
    clazz: Class<T>,
    buffer: BufferedSource,
  ): T? = moshi.adapter(clazz).fromJson(JsonReader.of(buffer))
}
