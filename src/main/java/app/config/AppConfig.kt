package app.config

import remoteconfig.data.RemoteConfig

/**
 * The remote config now in force: null until the remote-config loader has one.
 */
object AppConfig {
    @JvmStatic
    var remoteConfig: RemoteConfig? = null
}
