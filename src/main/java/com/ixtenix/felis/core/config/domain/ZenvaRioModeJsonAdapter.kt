/*
 * Converts a ZenvaRioMode to and from a JSON object with five required keys. One Double adapter is
 * reused for both spending limits, and a list adapter from Moshi handles the game time rules.
 * Reading accepts keys in any order, skips unknown ones, and builds the object only after the
 * closing brace. Writing emits all five keys in a fixed order. Any key that is absent or
 * explicitly null makes parsing throw rather than fall back to a default.
 */
package com.ixtenix.felis.core.config.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ZenvaRioModeJsonAdapter(moshi: Moshi) :
    JsonAdapter<ZenvaRioMode>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ageGroupType", "maxIapPrice",
      "maxMonthlyExpenditure", "maxInGameTimeMinutes", "gameTimeRules")

  private val ageGroupTypeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ageGroupType")

  /**
   * This one adapter serves both maxIapPrice and maxMonthlyExpenditure, since both fields are
   * Double.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "maxIapPrice")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "maxInGameTimeMinutes")

  private val gameTimeRulesAdapter: JsonAdapter<List<GameTimeRule>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GameTimeRule::class.java),
      emptySet(), "gameTimeRules")

  override fun fromJson(reader: JsonReader): ZenvaRioMode {
    var ageGroupType: String? = null
    var maxIapPrice: Double? = null
    var maxMonthlyExpenditure: Double? = null
    var maxInGameTimeMinutes: Int? = null
    var gameTimeRules: List<GameTimeRule>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The index follows the order of options: 0 ageGroupType, 1 maxIapPrice, 2
      // maxMonthlyExpenditure, 3 maxInGameTimeMinutes, 4 gameTimeRules, -1 anything else.
      when (reader.selectName(options)) {
        0 -> ageGroupType = ageGroupTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "ageGroupType", "ageGroupType", reader)
        1 -> maxIapPrice = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxIapPrice",
            "maxIapPrice", reader)
        2 -> maxMonthlyExpenditure = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "maxMonthlyExpenditure", "maxMonthlyExpenditure", reader)
        3 -> maxInGameTimeMinutes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "maxInGameTimeMinutes", "maxInGameTimeMinutes", reader)
        // A null list value throws here, but an empty array passes and yields an empty rule list.
        4 -> gameTimeRules = gameTimeRulesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "gameTimeRules", "gameTimeRules", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required-field checks happen here. For example, an object holding only ageGroupType and
    // maxIapPrice reaches this point and throws on maxMonthlyExpenditure, the first absent field
    // in argument order.
    return ZenvaRioMode(
        ageGroupType = ageGroupType ?: throw Util.missingProperty("ageGroupType", "ageGroupType",
            reader),
        maxIapPrice = maxIapPrice ?: throw Util.missingProperty("maxIapPrice", "maxIapPrice",
            reader),
        maxMonthlyExpenditure = maxMonthlyExpenditure ?: throw
            Util.missingProperty("maxMonthlyExpenditure", "maxMonthlyExpenditure", reader),
        maxInGameTimeMinutes = maxInGameTimeMinutes ?: throw
            Util.missingProperty("maxInGameTimeMinutes", "maxInGameTimeMinutes", reader),
        gameTimeRules = gameTimeRules ?: throw Util.missingProperty("gameTimeRules", "gameTimeRules",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ZenvaRioMode?) {
    if (value == null) {
      // Writing needs a non-null value; a nullSafe wrapper writes JSON null itself instead of
      // calling this.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ageGroupType")
    ageGroupTypeAdapter.toJson(writer, value.ageGroupType)
    writer.name("maxIapPrice")
    doubleAdapter.toJson(writer, value.maxIapPrice)
    writer.name("maxMonthlyExpenditure")
    doubleAdapter.toJson(writer, value.maxMonthlyExpenditure)
    writer.name("maxInGameTimeMinutes")
    intAdapter.toJson(writer, value.maxInGameTimeMinutes)
    writer.name("gameTimeRules")
    gameTimeRulesAdapter.toJson(writer, value.gameTimeRules)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(ZenvaRioMode)"
}
