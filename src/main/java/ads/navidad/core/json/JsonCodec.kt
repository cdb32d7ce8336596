package ads.navidad.core.json

import okio.BufferedSource
import java.lang.reflect.Type

/** Reads and writes JSON; MoshiJsonCodec is the implementation. */
interface JsonCodec {
  fun <T> toJsonByType(type: Type, value: T): String

  fun <T> toJsonByClass(clazz: Class<T>, value: T): String

  fun <T : Any> fromJsonString(clazz: Class<T>, json: String): T?

  fun <T : Any> fromJsonReader(clazz: Class<T>, json: Any): T?

  fun <T : Any> fromBufferedSource(clazz: Class<T>, buffer: BufferedSource): T?

  /** The short call form of [fromJsonString]. */
  fun <T : Any> fromJson(clazz: Class<T>, json: String): T? = fromJsonString(clazz, json)

  /** The short call form of [toJsonByClass]. */
  fun <T> toJson(clazz: Class<T>, value: T): String = toJsonByClass(clazz, value)
}
