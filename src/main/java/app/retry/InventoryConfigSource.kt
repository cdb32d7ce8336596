package app.retry

import com.ixtenix.inventory.navidad.o7.config.InventoryConfig
import java.io.InputStream

/**
 * The inventory config, loaded from the JSON stream it arrives in; until then fetchConfig waits
 * for it and the other reads give null.
 */
internal class InventoryConfigSource : AbstractConfigSource() {
    @Deprecated("Legacy support. Remove usage wherever  possible.")
    override fun getConfig2(): InventoryConfig? = config

    override suspend fun loadConfig(stream: InputStream): InventoryConfig =
        stream.bufferedReader().use { jsonMapper.fromJsonString(InventoryConfig::class.java, it.readText())!! }
            .also { config = it }

    override suspend fun refreshConfig(): InventoryConfig = fetchConfig() ?: error("No inventory config has arrived")

    override fun isConfigReady(): Boolean = config != null
}
