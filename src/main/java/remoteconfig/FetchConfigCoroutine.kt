package remoteconfig

import remoteconfig.data.RefreshReason
import remoteconfig.data.RemoteConfigParams

/**
 * A single config fetch. The same body and failure handler are passed to the resolver for every
 * host it tries.
 */
internal class FetchConfigCoroutine(
    private val loader: RemoteConfigLoader,
    private val params: RemoteConfigParams?,
    private val timestamp: Long,
    private val refreshReason: RefreshReason?
) {
    /**
     * Returns the config text. When params is null, no config is passed to the service
     * discovery.
     */
    suspend fun fetch(): String {
        val body = FetchConfigBodyCoroutine(
            loader = loader,
            timestamp = timestamp,
            refreshReason = refreshReason,
            params = params
        )
        val handler = loader.LoadFailureHandler(params)
        val connectivityObserver = loader.connectivityObserver

        // Tries the discovered hosts in turn until one of them returns the config.
        return loader.serviceDiscovery.get().createServiceDiscovery(
                params?.config
            ).resolveBaseUrl(
                connectivityObserver = connectivityObserver,
                onFailure = { attempt, host, error -> handler(attempt, host.orEmpty(), error) },
                task = body
            ).second
    }
}
