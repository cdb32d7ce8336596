package service.discovery

import androidx.annotation.RestrictTo
import remoteconfig.data.RemoteConfig

/**
 * In both lists, remote-config hosts come before the defaults and duplicates are dropped. clear
 * forgets only the stored app base URL.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal interface HostStore : HostProvider {

	/**
	 * Creates a [ServiceDiscovery] over the app hosts of [remoteConfig]
	 * combined with the default app hosts.
	 */
	fun createServiceDiscovery(remoteConfig: RemoteConfig?): ServiceDiscovery

	/**
	 * Creates a [HostFailover] over the event hosts of [remoteConfig]
	 * combined with the default event hosts.
	 *
	 * @param remoteConfig remote-config data, or `null`.
	 */
	fun createHostList(remoteConfig: RemoteConfig?): HostFailover

	/**
	 * Removes persisted discovery state from storage.
	 */
	fun clear()
}
