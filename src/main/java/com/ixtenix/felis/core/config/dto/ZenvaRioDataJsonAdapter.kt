/*
 * Reads and writes ZenvaRioData as a JSON object with keys aGTs and ms. The two list fields are
 * handed to list adapters that are taken from the Moshi instance once, at construction. Those
 * adapters convert each AgeGroupTypeData and ZenvaRioModeData element. fromJson stores each field
 * in a nullable local and ignores unknown keys. It builds the object only after the whole JSON
 * object is consumed, and fails if either key is absent or null.
 */
package com.ixtenix.felis.core.config.dto

import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ZenvaRioDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<ZenvaRioData>() {
        /**
         * Each name's position is its branch number in fromJson: aGTs is 0 and ms is 1. Reordering
         * these names requires changing those branches too.
         */
        private val options: JsonReader.Options = JsonReader.Options.of("aGTs", "ms")

        public override fun toString(): String =
            "GeneratedJsonAdapter(ZenvaRioData)"

        private val listOfAgeGroupTypeDataAdapter: JsonAdapter<List<AgeGroupTypeData>> =
            moshi.adapter(Types.newParameterizedType(
                List::class.java,
                AgeGroupTypeData::class.java
            ), emptySet(), "ageGroupTypes")

        private val listOfZenvaRioModeDataAdapter:
                JsonAdapter<List<ZenvaRioModeData>> =
            moshi.adapter(Types.newParameterizedType(
                List::class.java,
                ZenvaRioModeData::class.java
            ), emptySet(), "modes")

        public override fun fromJson(reader: JsonReader): ZenvaRioData {
            var ageGroupTypes: List<AgeGroupTypeData>? = null
            var modes: List<ZenvaRioModeData>? = null
            reader.beginObject()
            while (reader.hasNext()) {
                // selectName returns -1 for a name not in options, so extra keys do not fail
                // parsing.
                when (reader.selectName(options)) {
                    -1 -> {
                        // The unknown name and its whole value, even a nested array or object, are
                        // consumed before the loop continues.
                        reader.skipName()
                        reader.skipValue()
                    }

                    // An explicit JSON null is rejected right away. If a key repeats, the later
                    // value overwrites the earlier one.
                    0 -> ageGroupTypes =
                        listOfAgeGroupTypeDataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("ageGroupTypes", "aGTs", reader)
                    1 -> modes =
                        listOfZenvaRioModeDataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("modes", "ms", reader)
                }
            }
            reader.endObject()
            // The presence checks run only after endObject. For example, {"ms": []} is read
            // completely and then fails here, naming ageGroupTypes and aGTs.
            return ZenvaRioData(
                ageGroupTypes =
                ageGroupTypes ?: throw Util.missingProperty("ageGroupTypes", "aGTs",
                    reader),
                modes =
                modes ?: throw Util.missingProperty("modes", "ms", reader)
                )
        }

        public override fun toJson(writer: JsonWriter, value_: ZenvaRioData?) {
            // Only non-null values can be written; a nullable position must wrap this adapter with
            // nullSafe.
            if (value_ == null) {
                throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            }
            writer.beginObject()
            // Both keys are always written, in the order aGTs then ms, using the same short names
            // that options matches.
            writer.name("aGTs")
            listOfAgeGroupTypeDataAdapter.toJson(
                writer,
                value_.ageGroupTypes
            )
            writer.name("ms")
            listOfZenvaRioModeDataAdapter.toJson(
                writer,
                value_.modes)
            writer.endObject()
        }
    }
