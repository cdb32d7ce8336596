package remoteconfig

import androidx.lifecycle.LiveData
import app.core.logging.FelisLogger
import app.sdk.inventory.core.common.json.JsonMapper
import com.ixtenix.felis.core.config.Config
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.slf4j.MarkerFactory
import remoteconfig.data.RefreshReason
import remoteconfig.data.RemoteConfig
import remoteconfig.data.RemoteConfigParams

/**
 * Fetches the remote config (trying the app hosts in turn) and serves what it parses through
 * [config]. A refresh replaces one still running; a failed one leaves the served config as it was.
 */
class RemoteConfigRefresher internal constructor(
    private val loader: RemoteConfigLoader,
    private val config: Config,
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
) {
    private var job: Job? = null
    private var fetchedAt: Long? = null

    fun refresh(reason: RefreshReason? = null): Job {
        job?.cancel()
        return scope.launch(dispatcher) {
            val timestamp = System.currentTimeMillis()
            val params = RemoteConfigParams(fetchedAt, config.getConfigOrNull())
            val text = try {
                FetchConfigCoroutine(loader, params, timestamp, reason).fetch()
            } catch (e: Exception) {
                FelisLogger.get().warn(MarkerFactory.getMarker("RemoteConfig"), "Remote config refresh failed", e)
                return@launch
            }
            // A config that does not parse is a failed load from the host that served it.
            val remoteConfig = try {
                JsonMapper.mapper.fromJsonString(RemoteConfig::class.java, text)
            } catch (e: Exception) {
                loader.LoadFailureHandler(params)(0, loader.serviceDiscovery.get().getBaseUrl(), e)
                return@launch
            }
            remoteConfig?.let {
                fetchedAt = timestamp
                config.update(it)
            }
        }.also { job = it }
    }

    /** What [parser] reads from the served config, now if one is served and again for each new one. */
    fun <T> getLiveData(parser: (RemoteConfig) -> T): LiveData<T> = config.liveData { parser(it.getConfigOrNull()!!) }
}
