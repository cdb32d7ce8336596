/*
 * Base for config sources whose subclasses fill the shared config field. fetchConfig waits for
 * that field on the IO dispatcher by polling, while getCurrentConfig reads it without waiting.
 */
package app.retry

import android.content.Context
import app.sdk.inventory.core.common.json.JsonMapper
import app.util.DelayUtil
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal abstract class AbstractConfigSource : ConfigSource {

    protected val jsonMapper = JsonMapper.create()
    protected var config: InventoryConfig? = null

    lateinit var context: Context
        private set

    /**
     * Checks up to 100 times with a 100 ms pause after each miss, so a config that never arrives
     * yields null after roughly 10 seconds.
     */
    override suspend fun fetchConfig(): InventoryConfig? = withContext(Dispatchers.IO) {
        repeat(100) {
            if (config == null) {
                DelayUtil.delayForDuration(POLL_INTERVAL)
            } else {
                return@withContext config
            }
        }

        return@withContext config
    }


    override fun setContext(context: Context) {
        this.context = context
    }

    override fun getCurrentConfig(): InventoryConfig? {
        return config
    }

    private companion object {
        val POLL_INTERVAL = 100.milliseconds
    }
}
