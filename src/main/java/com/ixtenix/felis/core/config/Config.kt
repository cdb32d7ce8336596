package com.ixtenix.felis.core.config

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.CopyOnWriteArraySet
import remoteconfig.data.RemoteConfig

/** The served remote config: the last one fetched, and the listeners told when one arrives. */
class Config {
    fun interface Listener {
        fun onConfigReady(config: Config)
    }

    @Volatile
    private var remoteConfig: RemoteConfig? = null
    private val listeners = CopyOnWriteArraySet<Listener>()

    fun getConfigOrNull(): RemoteConfig? = remoteConfig

    /** The packages of other apps whose installs the config fetch reports. */
    fun getAppPackages(): List<String>? = remoteConfig?.appPackages

    fun loadIdentifiers(): RemoteConfig.Identifiers? = remoteConfig?.identifiers

    fun getReportingConfig(): RemoteConfig.ReportingConfig? = remoteConfig?.reporting

    fun getHumanFlags(): RemoteConfig.HumanFlags? = remoteConfig?.humanFlags

    fun getCountryConfig(): RemoteConfig.CountryConfig? = remoteConfig?.country

    /** What [select] reads from the config, now if one is served and again for each new one. */
    fun <T> liveData(select: (Config) -> T): LiveData<T> {
        val data = MutableLiveData<T>()
        if (remoteConfig != null) {
            data.postValue(select(this))
        }
        addListener { data.postValue(select(it)) }
        return data
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Serves [config] from now on and tells the listeners. */
    fun update(config: RemoteConfig) {
        remoteConfig = config
        listeners.forEach { it.onConfigReady(this) }
    }
}
