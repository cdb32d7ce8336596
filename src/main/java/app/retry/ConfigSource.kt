/*
 * Contract for obtaining an InventoryConfig from a stream, by fetch or by refresh, with a
 * non-waiting read of the current value and a readiness check; getConfig2 is marked deprecated in
 * favour of getConfig().
 */
package app.retry

import android.content.Context
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig
import java.io.InputStream
import kotlin.ReplaceWith

internal interface ConfigSource {

    @Deprecated(
        message = "Legacy support. Remove usage wherever  possible.",
        replaceWith = ReplaceWith("getConfig()")
    )
    fun getConfig2(): InventoryConfig?
    suspend fun loadConfig(stream: InputStream): InventoryConfig
    suspend fun fetchConfig(): InventoryConfig?
    suspend fun refreshConfig(): InventoryConfig
    fun setContext(context: Context)
    fun getCurrentConfig(): InventoryConfig?
    fun isConfigReady(): Boolean
}
