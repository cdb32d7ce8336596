package com.ixtenix.felis.core.networking

import common.env.Env
import java.net.URI
import service.discovery.HostProvider
import service.discovery.ServiceHosts

/** The domains of the app's servers, and the one in use: the host (and port) of the stored app base URL. */
class NetworkEnvironment(private val hostProvider: HostProvider) {
    /** The app and event server domains and the active one; every environment has the same ones here. */
    fun getDomains(env: Env): List<String> =
        (ServiceHosts.DEFAULT_APP_HOSTS + ServiceHosts.CHINESE_APP_HOSTS + ServiceHosts.DEFAULT_EVENT_HOSTS + ServiceHosts.CHINESE_EVENT_HOSTS + getBaseUrl())
            .map { URI(it).host }.distinct()

    fun getActiveDomain(): String = URI(hostProvider.getBaseUrl()).authority

    /** The stored app base URL. */
    fun getBaseUrl(): String = hostProvider.getBaseUrl()
}
