/*
 * Converts a GameTimeRule to and from a JSON object with the keys date and playIntervals, handing
 * each value to an adapter obtained from the shared Moshi instance. Reading accepts the keys in
 * any order and fills nullable locals. The rule is built only after the object closes, so a
 * missing key fails at the end while an explicit null fails at once. Writing emits both keys in a
 * fixed order.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class GameTimeRuleJsonAdapter(moshi: Moshi) : JsonAdapter<GameTimeRule>() {
  private val options: JsonReader.Options = JsonReader.Options.of("date", "playIntervals")

  private val dateAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "date")

  private val playIntervalsAdapter: JsonAdapter<List<PlayInterval>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PlayInterval::class.java),
      emptySet(), "playIntervals")

  override fun fromJson(reader: JsonReader): GameTimeRule {
    var date: Long? = null
    var playIntervals: List<PlayInterval>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options (0 for date, 1 for playIntervals) or -1 for
      // any other key. A repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> date = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
        1 -> playIntervals = playIntervalsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "playIntervals", "playIntervals", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GameTimeRule(
        date = date ?: throw Util.missingProperty("date", "date", reader),
        playIntervals = playIntervals ?: throw Util.missingProperty("playIntervals", "playIntervals",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: GameTimeRule?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    dateAdapter.toJson(writer, value.date)
    writer.name("playIntervals")
    playIntervalsAdapter.toJson(writer, value.playIntervals)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(GameTimeRule)"
}
