/*
 * Chooses locale-specific default host lists and puts any remote-config hosts ahead of them with
 * duplicates removed. It also remembers the app host that ServiceDiscovery last resolved, storing
 * it in SharedPreferences that are obtained lazily. createServiceDiscovery passes
 * onAppBaseUrlSelected as the success callback, so getBaseUrl returns the stored host until clear
 * removes it.
 */
package service.discovery

import android.content.SharedPreferences
import androidx.core.content.edit
import appstate.ApplicationState
import java.util.Locale
import remoteconfig.data.RemoteConfig

/**
 * Persists the selected app base URL to [SharedPreferences] and
 * builds [ServiceDiscovery] / [HostFailover] instances from host data.
 */
internal class ServiceDiscoveryStore(
	private val applicationState: ApplicationState,
	private val prefs: dagger.Lazy<SharedPreferences>,
) : HostStore {

	override fun createServiceDiscovery(remoteConfig: RemoteConfig?): ServiceDiscovery =
		ServiceDiscovery(
			applicationState = applicationState,
			hostNames = buildHostList(remoteConfig),
			onSuccess = ::onAppBaseUrlSelected)

	override fun getBaseUrl(): String {
		// With nothing stored, this falls back to the first default entry for the current locale
		// without writing it back.
		return prefs.get().getString(KEY_APP_BASE_URL, null)
			?: if (isChinaLocale()) ServiceHosts.CHINESE_APP_HOSTS[0] else ServiceHosts.DEFAULT_APP_HOSTS[0]
	}

	override fun createHostList(remoteConfig: RemoteConfig?): HostFailover {
		val isChina = isChinaLocale()
		val defaults = if (isChina) ServiceHosts.CHINESE_EVENT_HOSTS else ServiceHosts.DEFAULT_EVENT_HOSTS

		// Remote hosts come first, so they are tried first, and distinct keeps the first
		// occurrence: remote [b] plus defaults [a, b] gives [b, a].
		val hostNames = ((remoteConfig?.eventHosts ?: listOf())
			.plus(defaults))
			.distinct()

		return HostFailover(hostNames)
	}

	override fun buildHostList(remoteConfig: RemoteConfig?): List<String> {
		val isChina = isChinaLocale()
		val defaults = if (isChina) ServiceHosts.CHINESE_APP_HOSTS else ServiceHosts.DEFAULT_APP_HOSTS

		return ((remoteConfig?.appHosts ?: listOf())
			.plus(defaults))
			.distinct()
	}

	override fun clear() {
		prefs.get().edit { remove(KEY_APP_BASE_URL) }
	}

	private fun onAppBaseUrlSelected(url: String) {
		prefs.get().edit { putString(KEY_APP_BASE_URL, url) }
	}

	/**
	 * Only the language of the default locale is checked, so every zh variant counts, and the
	 * locale is read again on each call.
	 */
	fun isChinaLocale(): Boolean = Locale.getDefault().language.startsWith("zh")

	companion object {
		// getBaseUrl, clear and onAppBaseUrlSelected all share this key.
		internal const val KEY_APP_BASE_URL = "ServiceDiscovery.appBaseUrl"
	}
}
