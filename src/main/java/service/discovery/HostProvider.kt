package service.discovery

import remoteconfig.data.RemoteConfig

/**
 * Read side of host selection; HostStore adds creation and clearing.
 */
interface HostProvider {

	/**
	 * Returns the persisted app base URL.
	 * When none is stored, falls back to the first entry of the default app host list.
	 */
	fun getBaseUrl(): String

	/**
	 * Builds an app host list combining the hosts of [remoteConfig] with the default hosts.
	 */
	fun buildHostList(remoteConfig: RemoteConfig?): List<String>
}
