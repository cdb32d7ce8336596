package service.discovery

import androidx.annotation.RestrictTo
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver

/**
 * Holds a list of host names and tries them in order.
 * The index advances after a failed attempt, wrapping past the last host.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class HostFailover(private val hostNames: List<String>) {

	/**
	 * The index is kept between calls, so each call starts at the host that last answered.
	 */
	private var hostIndex: Int = 0

	/**
	 * Iterates through the hosts with failover. For each host, the [block]
	 * is awaited. On success, [onSuccess] (if given) is called with the host
	 * name before returning. On failure, advances to the next host.
	 * Uses [ConnectivityObserver] to throw immediately when the network is
	 * unavailable.
	 *
	 * @throws DiscoveryException when the network is unavailable or all hosts failed
	 */
	suspend fun <T> tryHostsWithFailover(
		connectivityObserver: ConnectivityObserver,
		onSuccess: (suspend (hostName: String) -> Unit)?,
		block: suspend (hostName: String) -> T,
	) {
		// Checked once before any host is tried, so no attempt is made while offline.
		if (!connectivityObserver.isConnected()) {
			throw DiscoveryException("Network is unavailable")
		}

		var attempts = 0
		while (true) {
			val hostName = hostNames[hostIndex]

			val result = runCatching { block(hostName) }
			if (result.isSuccess && onSuccess != null) {
				onSuccess(hostName)
			}

			val error = result.exceptionOrNull()
			// Throws once every host has failed in this call; the cause is the last host's error.
			if (error != null && ++attempts >= hostNames.size) {
				throw DiscoveryException("Service discovery exhausted (${error.message})", error)
			}
			if (!result.isFailure) {
				return
			}
			hostIndex = (hostIndex + 1) % hostNames.size
		}
	}
}
