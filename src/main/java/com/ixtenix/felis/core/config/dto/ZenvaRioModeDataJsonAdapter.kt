/*
 * Converts ZenvaRioModeData to and from a JSON object with five keys. Three keys are short (aGT,
 * mIP, mME) and two are spelled out (maxInGameTimeMinutes, gameTimeRules). Adapters for String,
 * Double, Int and the GameTimeRuleData list are looked up from Moshi once, when this adapter is
 * built. fromJson fills nullable locals while scanning keys in any order, then builds the object,
 * so every field is required and none may be JSON null. toJson writes all five keys in declaration
 * order.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ZenvaRioModeDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ZenvaRioModeData>() {
        /**
         * Each name's position is its branch number in fromJson, from aGT at 0 to gameTimeRules at
         * 4, so this list and those branches must change together.
         */
        private val options: JsonReader.Options = JsonReader.Options.of("aGT", "mIP", "mME",
            "maxInGameTimeMinutes", "gameTimeRules")

        public override fun toString():
                String = "GeneratedJsonAdapter(ZenvaRioModeData)"

        private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "ageGroupType")

        /**
         * This one adapter serves both maxIapPrice and maxMonthlyExpenditure; the field name
         * passed here names only the first.
         */
        private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
            Double::class.java, emptySet(), "maxIapPrice")

        private val intAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.java, emptySet(), "maxInGameTimeMinutes")

        private val listOfGameTimeRuleDataAdapter: JsonAdapter<List<GameTimeRuleData>> =
            moshi.adapter(Types.newParameterizedType(
                List::class.java,
                GameTimeRuleData::class.java
            ), emptySet(), "gameTimeRules")

        public override fun fromJson(reader: JsonReader): ZenvaRioModeData {
            var ageGroupType: String? = null
            // Nullable locals let the final presence check tell a missing key apart from a real
            // 0.0 or 0.
            var maxIapPrice: Double? = null
            var maxMonthlyExpenditure: Double? = null
            var maxInGameTimeMinutes: Int? = null
            var gameTimeRules: List<GameTimeRuleData>? = null
            reader.beginObject()
            while (reader.hasNext()) {
                // A result of -1 marks a key outside options; its name and entire value are
                // skipped, so extra keys are tolerated.
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }

                    // A JSON null is rejected at its key, with an error naming both the Kotlin
                    // property and the JSON key. If a key repeats, the last value is kept.
                    0 -> ageGroupType = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("ageGroupType", "aGT", reader)
                    1 -> maxIapPrice = doubleAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("maxIapPrice", "mIP", reader)
                    // The same Double adapter as mIP reads this value, so both caps parse numbers
                    // the same way.
                    2 ->
                        maxMonthlyExpenditure = doubleAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("maxMonthlyExpenditure", "mME", reader)
                    // Here the JSON key is the full property name, so both names given to
                    // unexpectedNull are the same.
                    3 ->
                        maxInGameTimeMinutes = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("maxInGameTimeMinutes", "maxInGameTimeMinutes",
                                reader)
                    4 ->
                        gameTimeRules = listOfGameTimeRuleDataAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("gameTimeRules", "gameTimeRules", reader)
                }
            }
            reader.endObject()
            // Required fields are checked in constructor order once the object is closed. For
            // example, if only aGT is given, the error reports maxIapPrice first.
            return ZenvaRioModeData(
                ageGroupType =
                ageGroupType ?: throw Util.missingProperty("ageGroupType", "aGT", reader),
                maxIapPrice = maxIapPrice ?: throw Util.missingProperty("maxIapPrice", "mIP",
                    reader),
                maxMonthlyExpenditure =
                maxMonthlyExpenditure ?: throw Util.missingProperty("maxMonthlyExpenditure",
                    "mME", reader),
                maxInGameTimeMinutes =
                maxInGameTimeMinutes ?: throw Util.missingProperty("maxInGameTimeMinutes",
                    "maxInGameTimeMinutes", reader),
                gameTimeRules =
                gameTimeRules ?: throw Util.missingProperty("gameTimeRules", "gameTimeRules", reader)
                )
        }

        public override fun toJson(writer: JsonWriter, value_: ZenvaRioModeData?) {
            // A null top-level value is refused; nullable uses must wrap this adapter with
            // nullSafe.
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            // Keys are written with the same spellings that fromJson matches, so the output reads
            // back through this adapter.
            writer.name("aGT")
            stringAdapter.toJson(writer, value_.ageGroupType)
            writer.name("mIP")
            doubleAdapter.toJson(writer, value_.maxIapPrice)
            writer.name("mME")
            doubleAdapter.toJson(writer, value_.maxMonthlyExpenditure)
            writer.name("maxInGameTimeMinutes")
            intAdapter.toJson(writer, value_.maxInGameTimeMinutes)
            writer.name("gameTimeRules")
            // Each rule is written by the GameTimeRuleData list adapter obtained from Moshi.
            listOfGameTimeRuleDataAdapter.toJson(
                writer,
                value_.gameTimeRules
                )
            writer.endObject()
        }
    }
