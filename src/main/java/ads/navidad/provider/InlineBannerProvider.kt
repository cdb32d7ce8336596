/*
 * Builds a BannerAd for the TTFTV_INLINE_BANNER ad unit, wired exactly like BannerProvider, so the
 * two differ only in the last constructor argument. get draws one value from each of the eight
 * providers in declared order and hands them, with the ad unit, to BannerAd. Nothing is cached
 * between calls, so whether inline and regular banners share dependencies depends entirely on the
 * Provider bindings.
 */
package ads.navidad.provider

import dagger.internal.Preconditions
import app.sdk.inventory.core.AdConfig
import app.sdk.inventory.core.common.adapter.AdAdapterRegistry
import app.sdk.inventory.core.common.selection.AdSelectorRegistry
import app.sdk.inventory.core.common.selection.AdsObserverManager as O7AdsObserverManager
import app.sdk.inventory.core.common.execution.AdCallback
import app.sdk.inventory.core.common.execution.running.ComponentRunningController
import ads.navidad.units.banner.AdStorageController
import ads.navidad.units.banner.BannerAd
import com.ixtenix.inventory.api.core.AdUnits
import dagger.internal.Factory
import java.beans.PropertyChangeSupport
import javax.inject.Provider

public class InlineBannerProvider(
  @JvmField val adAdapterRegistryProvider: Provider<AdAdapterRegistry>,
  @JvmField val adSelectorRegistryProvider: Provider<AdSelectorRegistry>,
  @JvmField val adStorageControllerProvider: Provider<AdStorageController>,
  @JvmField val taskExecutorServiceProvider: Provider<AdCallback>,
  @JvmField val appServicesProvider: Provider<AdConfig>,
  @JvmField val o7AdsNavidadObserverManagerProvider: Provider<O7AdsObserverManager>,
  @JvmField val componentRunningControllerProvider: Provider<ComponentRunningController>,
  @JvmField val propertyChangeSupportProvider: Provider<PropertyChangeSupport>
) : Factory<BannerAd> {
  /**
   * Each call yields a fresh BannerAd, and provider values are read in declaration order, so any
   * side effects of a Provider happen in that order too.
   */
  override fun get(): BannerAd {
    val adAdapterRegistry: AdAdapterRegistry = adAdapterRegistryProvider.get()
    val adSelectorRegistry: AdSelectorRegistry = adSelectorRegistryProvider.get()
    val adStorageController: AdStorageController = adStorageControllerProvider.get()
    val taskExecutorService: AdCallback = taskExecutorServiceProvider.get()
    val appServices: AdConfig = appServicesProvider.get()
    val o7AdsNavidadObserverManager: O7AdsObserverManager = o7AdsNavidadObserverManagerProvider.get()
    val componentRunningController: ComponentRunningController = componentRunningControllerProvider.get()
    val propertyChangeSupport: PropertyChangeSupport = propertyChangeSupportProvider.get()
    val bannerAd: BannerAd
    // The ad unit is what tells this banner apart from one built by BannerProvider.
    bannerAd = BannerAd(
        adAdapterRegistry,
        adSelectorRegistry,
        adStorageController,
        taskExecutorService,
        appServices,
        o7AdsNavidadObserverManager,
        componentRunningController,
        propertyChangeSupport,
        AdUnits.TTFTV_INLINE_BANNER
    )
    // Throws NullPointerException rather than return null, since Factory implementations guarantee
    // a non-null value.
    Preconditions.checkNotNull(bannerAd)
    return bannerAd
  }
}
