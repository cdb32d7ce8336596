/*
 * Converts durations between JSON numbers in seconds and Duration: 1.5 reads as 1.5 s and writes
 * back as 1500 / 1000 = 1.5.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** The inventory config gives its durations in seconds. */
object DurationJsonAdapter : JsonAdapter<Duration>() {
    override fun fromJson(reader: JsonReader): Duration = reader.nextDouble().seconds

    override fun toJson(writer: JsonWriter, value: Duration?) {
        writer.value(value!!.inWholeMilliseconds / 1000.0)
    }
}
