/*
 * Fetches the config from one host. The class is a suspend function value that takes a hostname,
 * so the host-resolving caller can invoke it once per host. It builds the query params and the
 * body, each on its service's dispatcher. It then logs and tracks a start event, calls the API and
 * returns the response as text.
 */
package remoteconfig

import app.core.logging.FelisLogger
import kotlinx.coroutines.withContext
import org.slf4j.MarkerFactory
import remoteconfig.data.RefreshReason
import remoteconfig.data.RemoteConfigParams
import remoteconfig.events.ConfigLoadStartedEvent

internal class FetchConfigBodyCoroutine(
    private val loader: RemoteConfigLoader,
    private val timestamp: Long,
    private val refreshReason: RefreshReason?,
    private val params: RemoteConfigParams?
)  : suspend (String) -> String
{
    // Query params and body are rebuilt on every call, so each host attempt sends the current push
    // token and user data. Any exception from these steps or from fetchConfig propagates to the
    // caller.
    override suspend fun invoke(hostname: String): String {
        val queryParams = loader.configQueryParams.get().let{ service ->
            withContext(service.dispatcher){
                ConfigFetchRequest(service, timestamp, refreshReason)
            }
        }

        val postBody = loader.postBody.get().let { provider ->
            withContext(provider.dispatcher) {
                BuildPostBodyCoroutine(provider).build()
            }
        }

        FelisLogger.get().info(
            MarkerFactory.getMarker("RemoteConfig"),
            "Start loading remote config from '$hostname' with refreshReason: '${refreshReason ?: "none"}'..."
        )

        // The start event is tracked before the request, so it is recorded even for attempts that
        // later fail.
        loader.analytics.get()
            .track(
                ConfigLoadStartedEvent(
                    version = loader.environmentInfo.libraryVersion,
                    host = hostname,
                    httpTimeout = params?.timestamp,
                )
            )

        // The success log is written only after fetchConfig returns, and before the result is
        // turned into text with string().
        return loader.api.get().run {
            fetchConfig(
                hostname = hostname,
                queryParams = queryParams,
                data = postBody
            ).also {
                FelisLogger.get().info(
                    MarkerFactory.getMarker("RemoteConfig"),
                    "Remote config loaded successfully"
                )
            }.string()
        }
    }
}
