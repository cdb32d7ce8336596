package remoteconfig.data

/**
 * The parsed remote config: the app and event host lists, and the app settings (null until the
 * config has them).
 */
data class RemoteConfig(
    @JvmField val appHosts: List<String>? = null,
    @JvmField val eventHosts: List<String>? = null,
    @JvmField val settings: Map<String, Any?>? = null,
)
