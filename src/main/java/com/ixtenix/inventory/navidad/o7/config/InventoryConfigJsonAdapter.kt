/*
 * Reads and writes InventoryConfig as a JSON object with the single key "nAC", and hands the
 * nested value to a NavidadInventoryConfig adapter obtained from Moshi. fromJson records in a
 * bitmask whether the key was seen. If it was, the plain constructor is used; if not, a defaults
 * constructor is found by reflection, cached and used instead.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class InventoryConfigJsonAdapter : JsonAdapter<InventoryConfig> {
    private val options: JsonReader.Options = JsonReader.Options.of("nAC")

    @Volatile
    private var constructorRef: Constructor<InventoryConfig>? = null

    private val navidadConfigAdapter: JsonAdapter<NavidadInventoryConfig>

    constructor(moshi: Moshi) {
        navidadConfigAdapter = moshi.adapter(NavidadInventoryConfig::class.java, emptySet(), "navidadConfig")
    }


    override fun fromJson(reader: JsonReader): InventoryConfig {
        var navidadConfig: NavidadInventoryConfig? = null
        // All bits start set, and a cleared bit marks a property that was read from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for "nAC" throws instead of using the default.
                    navidadConfig = navidadConfigAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "navidadConfig", "nAC", reader
                    )
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This value is -1 with only bit 0 cleared, meaning "nAC" was read. When the key is
        // missing, bit 0 stays set and the mask tells the defaults constructor to supply
        // NavidadInventoryConfig().
        if (mask0 == 0xfffffffe.toInt()) {
            return InventoryConfig(
                navidadConfig = navidadConfig as NavidadInventoryConfig,
            )
        } else {
            // Missing properties are filled in by the synthetic defaults constructor.
            val localConstructor = this.constructorRef ?: InventoryConfig::class.java.getDeclaredConstructor(
                NavidadInventoryConfig::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                navidadConfig,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: InventoryConfig?) {
        if (value == null) {
            // Null values are rejected, so a caller that needs them must wrap this adapter in
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("nAC")
        navidadConfigAdapter.toJson(writer, value.navidadConfig)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(InventoryConfig)"
}
