package remoteconfig.data

/**
 * What a config fetch starts from: the time the config in use was fetched (null when there is
 * none), and that config, whose app hosts are tried first.
 */
data class RemoteConfigParams(
    val timestamp: Long?,
    val config: RemoteConfig?,
)
