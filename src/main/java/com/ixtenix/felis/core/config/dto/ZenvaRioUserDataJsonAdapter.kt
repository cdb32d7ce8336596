/*
 * Reads and writes ZenvaRioUserData as a JSON object with keys aAS (a Boolean) and uAG (a String).
 * It uses Boolean and String adapters fetched from Moshi at construction. fromJson accepts the
 * keys in any order, skips unknown ones, and requires both to be present and non-null. toJson
 * always writes both keys.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ZenvaRioUserDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ZenvaRioUserData>() {
        /**
         * Positions match the branch numbers in fromJson: aAS is 0 and uAG is 1.
         */
        private val options: JsonReader.Options = JsonReader.Options.of("aAS", "uAG")

        public override fun toString():
                String = "GeneratedJsonAdapter(ZenvaRioUserData)"

        private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
            Boolean::class.java, emptySet(), "systemEnabled")

        private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "ageGroup")

        public override fun fromJson(reader: JsonReader): ZenvaRioUserData {
            // This is nullable so that a missing aAS can be told apart from an explicit false.
            var systemEnabled: Boolean? = null
            var ageGroup: String? = null
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }

                    // A JSON null for aAS fails here instead of becoming false.
                    0 ->
                        systemEnabled = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("systemEnabled", "aAS", reader)
                    1 -> ageGroup = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("ageGroup", "uAG", reader)
                }
            }
            reader.endObject()
            // For {"uAG":"x"}, the object is read completely, and then this throws for
            // systemEnabled and aAS.
            return ZenvaRioUserData(
                systemEnabled =
                systemEnabled ?: throw Util.missingProperty("systemEnabled", "aAS", reader),
                ageGroup = ageGroup ?: throw Util.missingProperty("ageGroup", "uAG", reader)
                )
        }

        public override fun toJson(writer: JsonWriter, value_: ZenvaRioUserData?) {
            if (value_ == null) {
                // Only non-null values can be written; wrap this adapter with nullSafe for
                // nullable ones.
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            // aAS is written before uAG, but fromJson does not depend on that order.
            writer.name("aAS")
            booleanAdapter.toJson(writer, value_.systemEnabled)
            writer.name("uAG")
            stringAdapter.toJson(writer, value_.ageGroup)
            writer.endObject()
        }
    }
