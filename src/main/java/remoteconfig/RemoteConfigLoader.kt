/*
 * Groups the services that config fetches draw on and defines the per-attempt failure callback
 * that FetchConfigCoroutine hands to host resolution. Because LoadFailureHandler is an inner
 * class, it reads the loader's connectivity observer, analytics and environment info directly.
 * Each handler instance holds the params of one fetch.
 */
package remoteconfig

import analytics.Analytics
import app.core.logging.FelisLogger
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import dagger.Lazy
import environment.EnvironmentInfo
import kotlinx.coroutines.CoroutineDispatcher
import org.slf4j.MarkerFactory
import remoteconfig.data.RemoteConfigParams
import remoteconfig.events.ConfigLoadFailedEvent
import remoteconfig.events.HostRequestFailedEvent
import service.discovery.HostStore

/**
 * Holds the dependencies shared by every fetch. Most are dagger Lazy values and are fetched through
 * get() only at the point of use.
 */
internal class RemoteConfigLoader(
    internal val api: Lazy<RemoteConfigApi>,
    internal val serviceDiscovery: Lazy<HostStore>,
    internal val connectivityObserver: ConnectivityObserver,
    internal val configQueryParams: Lazy<ConfigRequestService>,
    internal val postBody: Lazy<PostDataProvider>,
    internal val analytics: Lazy<Analytics>,
    internal val environmentInfo: EnvironmentInfo,
    private val networkDispatcher: CoroutineDispatcher
){

    // Logs a failed host attempt and reports it to analytics while the device is online.
    internal inner class LoadFailureHandler(
        private val params: RemoteConfigParams?
    ) : (Int, String, Exception) -> Unit {
        /**
         * retryCount is the attempt number supplied by the host resolver. The hostname is empty
         * when the resolver passed null, because FetchConfigCoroutine converts it with orEmpty.
         */
        override fun invoke(retryCount: Int, hostname: String, exception: Exception) {
            // The warning is logged for every failed attempt, whether or not the device is online.
            FelisLogger.get().warn(
                MarkerFactory.getMarker("RemoteConfig"),
                "Remote config load failed (attempt: #$retryCount, hostnameProvider: '$hostname')",
                exception
            )

            // Offline failures are only logged, not tracked. This keeps analytics limited to
            // failures that happen while a network is available.
            if(connectivityObserver.isConnected()) {
                analytics.get().also {
                    it.track(
                        ConfigLoadFailedEvent(
                            version = environmentInfo.libraryVersion,
                            host = hostname,
                            exception = exception,
                            httpTimeout = params?.timestamp
                        )
                    )
                    // Each online failure yields two events: a config-level one carrying the
                    // timeout, and a host-level one without it.
                    it.track(
                        HostRequestFailedEvent(
                            version = environmentInfo.libraryVersion,
                            host = hostname,
                            exception = exception
                        )
                    )
                }
            }
        }

    }

}
