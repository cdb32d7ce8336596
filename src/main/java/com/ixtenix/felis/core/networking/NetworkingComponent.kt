/*
 * Builds every service when the component is constructed, and Kotlin runs the property
 * initializers and the init block in the order written, so each one can use the ones above it. The
 * preferences come first, then the host store, then the event host list. Retrofit and its two APIs
 * are built only when first used. Config changes reach this class only through the listener added
 * in init, which refreshes the global remote config and the event hosts. Analytics events leave
 * through the Networking handed to AppServices, whose sender is this class's sendEvents.
 */
package com.ixtenix.felis.core.networking

import ads.navidad.rtb.MoshiJsonCodec
import analytics.Analytics
import android.content.Context
import app.sdk.inventory.core.common.json.JsonMapper
import app.config.AppConfig
import app.util.openHttpConnection
import app.session.config.ServiceBundle
import app.zenvario.ZenvaRioService
import appstate.ApplicationState
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.client.FelisHttpClient
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import com.ixtenix.platform.core.AppServices
import common.util.HttpMethod
import dagger.Lazy
import environment.EnvironmentInfo
import felis.core.heartbeat.HeartbeatApi
import felis.core.heartbeat.HeartbeatScheduler
import felis.core.storage.StorageProvider
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import remoteconfig.ConfigRequestService
import remoteconfig.InstalledApps
import remoteconfig.PostDataProvider
import remoteconfig.RemoteConfigApi
import remoteconfig.RemoteConfigLoader
import remoteconfig.RemoteConfigRefresher
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import service.discovery.AppBaseUrlMigration
import service.discovery.HostProvider
import service.discovery.ServiceDiscoveryStore

/**
 * The app's networking services, built once at start: connectivity, the HTTP client with its cache in the
 * storage cache dir, the common query params, the app and event hosts (the app base URL kept in
 * the "FelisCore" preferences), the served remote config with its refresher, and the heartbeat,
 * registered with [session]. The Retrofit services use the stored app base URL; the analytics events
 * go to the served config's event hosts, with failover. It hands [AppServices] the [Networking] that
 * the activities read.
 */
class NetworkingComponent(
    context: Context,
    private val environmentInfo: EnvironmentInfo,
    analytics: Analytics,
    compliance: Compliance,
    services: ServiceBundle,
    zenvaRio: ZenvaRioService,
    session: Session,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    val connectivityObserver = ConnectivityObserver(context)
    /**
     * The host store reads these preferences through Lazy, so they must be opened before the store
     * below is created.
     */
    val preferences = StorageProvider.openPreferences(context, environmentInfo, setOf(AppBaseUrlMigration()))
    private val hostStore = ServiceDiscoveryStore(ApplicationState(), Lazy { preferences })
    /**
     * Starts from no served config and is replaced by the config listener in init.
     */
    private var eventHosts = hostStore.createHostList(null)
    /**
     * Shares the connectivity observer with the event sender and the config loader; in this class
     * only the heartbeat uses it.
     */
    val httpClient = FelisHttpClient(
        StorageProvider.createStorageCacheDir(environmentInfo), ApplicationState(), connectivityObserver, dispatcher
    )
    /**
     * The same Config goes to the refresher, the post body provider and the heartbeat, so all of
     * them see one config.
     */
    val config = Config()

    /**
     * Takes the base URL the host store holds at first use and keeps it for the life of this
     * instance. The cast throws if JsonMapper.mapper is not a MoshiJsonCodec.
     */
    private val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(hostStore.getBaseUrl())
            .addConverterFactory(MoshiConverterFactory.create((JsonMapper.mapper as MoshiJsonCodec).moshi))
            .build()
    }
    private val remoteConfigApi by lazy { retrofit.create(RemoteConfigApi::class.java) }
    /**
     * Either API built first also builds the shared Retrofit.
     */
    private val heartbeatApi by lazy { retrofit.create(HeartbeatApi::class.java) }

    /**
     * The loader's API, query params service and post body are wrapped in Lazy, so none of them is
     * created before the loader first needs it.
     */
    val refresher = RemoteConfigRefresher(
        RemoteConfigLoader(
            api = Lazy { remoteConfigApi },
            serviceDiscovery = Lazy { hostStore },
            connectivityObserver = connectivityObserver,
            configQueryParams = Lazy { ConfigRequestService(commonQueryParamsProvider, dispatcher) },
            postBody = Lazy {
                PostDataProvider(
                    context, environmentInfo, config, services.pushNotifications, services.countryManager,
                    InstalledApps(context, dispatcher), analytics, compliance, zenvaRio, dispatcher
                )
            },
            analytics = Lazy { analytics },
            environmentInfo = environmentInfo,
            networkDispatcher = dispatcher,
        ),
        config, scope, dispatcher
    )

    /**
     * The call to also registers the scheduler with the session, so it receives the session's
     * start and resume callbacks.
     */
    val heartbeat = HeartbeatScheduler(
        Lazy { heartbeatApi }, config, context, compliance, commonQueryParamsProvider, httpClient, Lazy { scope }
    ).also(session::addListener)

    fun getCommonQueryParamsProvider() = commonQueryParamsProvider

    init {
        // The sender is bound to this instance, so each send uses the event hosts current at that
        // moment, not those at construction.
        AppServices.setNetworking(Networking(commonQueryParamsProvider, NetworkEnvironment(hostStore), ::sendEvents))
        AppServices.setRemoteConfig(refresher)
        // On each change, a null config leads to the same host list call that was made at
        // construction.
        config.addListener {
            AppConfig.remoteConfig = it.getConfigOrNull()
            eventHosts = hostStore.createHostList(it.getConfigOrNull())
        }
    }

    /**
     * The connection is closed as soon as its status code is read, and the StringBuilder that
     * receives the response is not kept.
     */
    private suspend fun sendEvents(events: String) = eventHosts.tryHostsWithFailover(connectivityObserver, null) { host ->
        val code = openHttpConnection(host, events, HttpMethod.POST, StringBuilder(), null, mapOf("Content-Type" to "application/json"), false)
            .apply { close() }.code
        // A status outside 2xx is turned into an exception so that failover treats it like a
        // network error; for example, a 503 from one host moves on to the next.
        if (code !in 200..299) throw IOException("HTTP $code from $host")
    }

    /** The app base URL and the app host list. */
    fun getHostProvider(): HostProvider = hostStore
}
