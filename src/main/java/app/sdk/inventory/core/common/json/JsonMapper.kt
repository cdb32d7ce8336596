package app.sdk.inventory.core.common.json

import ads.navidad.core.json.JsonCodec
import ads.navidad.rtb.MoshiJsonCodec
import com.ixtenix.inventory.navidad.o7.config.DurationJsonAdapter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlin.time.Duration

/**
 * The app's one JSON codec: Moshi with the hand-written adapters, durations in seconds, exceptions as
 * their description, and reflection for the other Kotlin classes.
 */
object JsonMapper {
  @JvmStatic
  val mapper: JsonCodec =
    MoshiJsonCodec(
      Moshi.Builder()
        .add(Duration::class.java, DurationJsonAdapter.nullSafe())
        .add(Exception::class.java, ExceptionJsonAdapter.nullSafe())
        .addLast(KotlinJsonAdapterFactory())
        .build()
    )

  @JvmStatic
  fun getInstance(): JsonCodec = mapper

  @JvmStatic
  fun create(): JsonCodec = mapper
}

/** An exception, such as a failed request's in an analytics event. */
private object ExceptionJsonAdapter : JsonAdapter<Exception>() {
  override fun fromJson(reader: JsonReader) = Exception(reader.nextString())

  override fun toJson(writer: JsonWriter, value: Exception?) {
    writer.value(value.toString())
  }
}
