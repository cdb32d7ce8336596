package com.ixtenix.legacy.grid

import app.config.AppConfig
import org.json.JSONObject
import remoteconfig.data.RemoteConfig

/** The grid: the app settings of the remote config now in force. */
object GridData {
    /** The settings as JSON; null until a remote config is served. */
    @JvmStatic
    fun load(): String? = AppConfig.remoteConfig?.let { GridDataParser(null)(it).toString() }
}

/** Reads the grid from a remote config: all its settings, or the object under [key] when one is given. */
class GridDataParser(private val key: String?) : (RemoteConfig) -> JSONObject {
    override fun invoke(config: RemoteConfig): JSONObject {
        val settings = JSONObject(config.settings.orEmpty())
        return if (key == null) settings else settings.optJSONObject(key) ?: JSONObject()
    }
}
