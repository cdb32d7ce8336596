/*
 * Builds the collaborators an ad service needs, then finds and initializes the service itself. The
 * privacy settings, ad provider service, analytics service and device info built here are the
 * inputs of loadAdService, so they must exist before it is called. External SDK factories are
 * found through ServiceLoader, and each one is loaded with a context before it is handed to the ad
 * provider service. The companion keeps no state between calls, and each builder is exposed as a
 * static method for Java callers.
 */
package app.ads.service

import android.content.Context
import app.inventory.EnumSwitchMaps
import app.sdk.core.ads.external.ExternalSdkFactory
import analytics.Analytics
import app.sdk.core.services.analytics.events.AnalyticsEvent
import environment.EnvironmentInfo
import app.sdk.inventory.api.AdService
import app.sdk.inventory.api.services.AdProviderService
import app.sdk.inventory.api.services.AdsDeviceInfo
import app.sdk.inventory.api.services.AnalyticsService
import app.sdk.inventory.api.services.PrivacySettings
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.core.config.Config
import remoteconfig.InstalledApps as InstalledAppsProvider
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.compliance.api.service.networking.NetworkingService
import java.util.ServiceLoader
import kotlin.sequences.asSequence
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import loaders.AdServiceLoader

interface AdServiceFactory {

    companion object {

        @JvmStatic
        fun createLegislationService(
            compliance: Compliance,
            ibaMapper: EnumSwitchMaps
        ): PrivacySettings =
            LegislationServiceImpl(compliance, ibaMapper)

        @JvmStatic
        fun createAdProviderService(externalSdkFactoryList: List<ExternalSdkFactory>): AdProviderService {
            // Each factory is added in list order, so the provider service sees them in the same
            // order that loadExternalSdkFactories found them.
            val adProviderService = AdProviderServiceImpl()
            for (externalSdkFactory in externalSdkFactoryList) {
                adProviderService.addExternalSdkFactory(externalSdkFactory)
            }

            return adProviderService
        }

        @JvmStatic
        fun createAnalyticsService(analytics: Analytics) =
            AnalyticsService { adEvent ->
                analytics.logEvent(
                    AnalyticsEvent(
                        adEvent.adEventGroupId,
                        adEvent.adEventId,
                        System.currentTimeMillis(),
                        adEvent.value,
                        !adEvent.isInternal,
                        label = adEvent.label,
                        details = adEvent.details,
                        source = adEvent.source,
                        duration = adEvent.duration,
                        elapsedTime = adEvent.elapsedTime,
                        extra = adEvent.extra
                    )
                )
            }

        @JvmStatic
        fun loadExternalSdkFactories(context: Context): List<ExternalSdkFactory> =
            buildList {
                // The class loader of ExternalSdkFactory is used to find providers, not the
                // thread's context class loader.
                val iterator =
                    ServiceLoader.load(ExternalSdkFactory::class.java, ExternalSdkFactory::class.java.classLoader).iterator()
                while (iterator.hasNext()) {
                    val externalSdkFactory = iterator.next()
                    // Each factory is loaded with the context before it is added. An exception
                    // from load or from creating a provider escapes this method, and no list is
                    // returned.
                    externalSdkFactory.load(context)
                    add(externalSdkFactory)
                }
            }

        @JvmStatic
        fun loadAdService(
            context: Context,
            networkingService: NetworkingService,
            legislationService: PrivacySettings,
            analyticsService: AnalyticsService,
            appContextService: AdsDeviceInfo,
            adProviderService: AdProviderService
        ): AdService? {
            // runCatching turns any failure while iterating or matching into null. Only the first
            // service in iteration order whose class has either of the two exact canonical names
            // is taken, and any others are ignored.
            val adService = runCatching {
                AdServiceLoader.loadIterator().asSequence()
                    .firstOrNull { adService ->
                        adService.javaClass.canonicalName == "com.ixtenix.inventory.navidad.O7AdsNavidadDebug"
                                || adService.javaClass.canonicalName == "com.ixtenix.inventory.navidad.O7AdsNavidad"
                    }
            }.getOrNull()

            // init runs only when a matching service was found; a null return means none matched
            // or the lookup failed.
            adService?.init(
                context,
                networkingService,
                legislationService,
                analyticsService,
                appContextService,
                adProviderService
            )
            return adService
        }

        @JvmStatic
        fun createAppContextService(
            connectivityObserver: ConnectivityObserver,
            environmentInfo: EnvironmentInfo,
            compliance: Compliance,
            installedAppsProvider: InstalledAppsProvider,
            context: Context,
            config: Config,
            billing: Billing
        ): AdsDeviceInfo =
            AppContextServiceImpl(
                context,
                connectivityObserver,
                installedAppsProvider,
                environmentInfo,
                compliance,
                config,
                billing
            )

        /**
         * No time limit is applied: block runs to completion inside runBlocking, and the calling
         * thread is blocked until then.
         */
        private fun <T> runBlockingWithTimeout(block: suspend CoroutineScope.() -> T): T =
            runBlocking { block() }
    }
}
