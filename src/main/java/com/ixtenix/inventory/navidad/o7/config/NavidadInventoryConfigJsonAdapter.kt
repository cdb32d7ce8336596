/*
 * Reads and writes NavidadInventoryConfig as JSON using the key names in options, with one child
 * adapter per field type taken from Moshi in the constructor. fromJson walks the object once,
 * stores each recognized value in a local and clears that field's bit in mask0, and skips keys it
 * does not recognize. Once the object ends, the mask chooses the constructor: the plain one when
 * all five keys were present, otherwise the defaults constructor, which fills in every field whose
 * bit is still set. toJson writes all five keys in a fixed order.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.time.Duration

@Suppress("unused")
internal class NavidadInventoryConfigJsonAdapter : JsonAdapter<NavidadInventoryConfig> {
    /**
     * The position of each name in this list is the case number that selectName returns in
     * fromJson. Reordering the list therefore means renumbering the cases and their bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("eventTrackingEids", "eventDataFieldEnabled", "configRefreshInterval", "configRetryInterval", "aUs")

    @Volatile
    private var constructorRef: Constructor<NavidadInventoryConfig>? = null

    private val eventTrackingEidsAdapter: JsonAdapter<List<String>>
    private val eventDataFieldEnabledAdapter: JsonAdapter<Boolean?>
    /**
     * Both interval fields share this adapter because they have the same type.
     */
    private val durationAdapter: JsonAdapter<Duration?>

    @Suppress("DEPRECATION")
    private val serializedConfigAdUnitsAdapter: JsonAdapter<List<AdUnit>>

    constructor(moshi: Moshi) {
        eventTrackingEidsAdapter = moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "eventTrackingEids"
        )
        eventDataFieldEnabledAdapter = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "eventDataFieldEnabled")
        durationAdapter = moshi.adapter(Duration::class.java, emptySet(), "configRefreshInterval")

        @Suppress("DEPRECATION")
        serializedConfigAdUnitsAdapter = moshi.adapter(
            Types.newParameterizedType(List::class.java, AdUnit::class.java), emptySet(), "serializedConfigAdUnits"
        )
    }


    override fun fromJson(reader: JsonReader): NavidadInventoryConfig {
        var eventTrackingEids: List<String>? = null
        var eventDataFieldEnabled: Boolean? = null
        var configRefreshInterval: Duration? = null
        var configRetryInterval: Duration? = null
        var serializedConfigAdUnits: List<AdUnit>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for this non-null list throws rather than falling back to the
                    // empty default.
                    eventTrackingEids = eventTrackingEidsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "eventTrackingEids", "eventTrackingEids", reader
                    )
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    // A JSON null is accepted and kept. Because the bit is still cleared, the
                    // default false is not applied.
                    eventDataFieldEnabled = eventDataFieldEnabledAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // An explicit null also clears the bit, so the interval ends up null rather
                    // than the 3600-second default, and toNavidAdConfig then passes null on.
                    configRefreshInterval = durationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    configRetryInterval = durationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    serializedConfigAdUnits = serializedConfigAdUnitsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "serializedConfigAdUnits", "aUs", reader
                    )
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Matching is exact, so an unrecognized key such as "aus" is skipped together
                    // with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only bits 0x1 to 0x10 are ever cleared, so the mask equals 0xffffffe0 only when all five
        // keys were read. For example, if only "eventTrackingEids" and "aUs" are present, the mask
        // is 0xffffffee. Bits 0x2, 0x4 and 0x8 stay set, and the defaults constructor supplies
        // false, 3600 seconds and 60 seconds for those fields.
        if (mask0 == 0xffffffe0.toInt()) {
            return NavidadInventoryConfig(
                eventTrackingEids = eventTrackingEids as List<String>,
                eventDataFieldEnabled = eventDataFieldEnabled,
                configRefreshInterval = configRefreshInterval,
                configRetryInterval = configRetryInterval,
                serializedConfigAdUnits = serializedConfigAdUnits as List<AdUnit>,
            )
        } else {
            // Missing properties are filled in by the synthetic defaults constructor.
            val localConstructor = this.constructorRef ?: NavidadInventoryConfig::class.java.getDeclaredConstructor(
                List::class.java,
                Boolean::class.javaObjectType,
                Duration::class.java,
                Duration::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Locals for missing fields are still null, and the defaults constructor replaces them
            // because their bits are set. The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                eventTrackingEids,
                eventDataFieldEnabled,
                configRefreshInterval,
                configRetryInterval,
                serializedConfigAdUnits,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: NavidadInventoryConfig?) {
        if (value == null) {
            // As in the other adapter, writing nullable values requires wrapping this adapter in
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("eventTrackingEids")
        eventTrackingEidsAdapter.toJson(writer, value.eventTrackingEids)
        writer.name("eventDataFieldEnabled")
        eventDataFieldEnabledAdapter.toJson(writer, value.eventDataFieldEnabled)
        writer.name("configRefreshInterval")
        durationAdapter.toJson(writer, value.configRefreshInterval)
        writer.name("configRetryInterval")
        durationAdapter.toJson(writer, value.configRetryInterval)
        writer.name("aUs")
        serializedConfigAdUnitsAdapter.toJson(writer, value.serializedConfigAdUnits)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(NavidadInventoryConfig)"
}
