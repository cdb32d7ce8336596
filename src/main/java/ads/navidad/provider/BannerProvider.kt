/*
 * Builds a BannerAd for the TTFTV_BANNER ad unit, fulfilling the dagger Factory contract. Each
 * call to get pulls one value from each of the eight providers, in the order they are declared,
 * and passes them directly to the BannerAd constructor together with the fixed ad unit. The class
 * holds no state other than the providers, so whether two banners share a registry, controller or
 * PropertyChangeSupport is decided by how each Provider is bound, not here.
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

public class BannerProvider(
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
   * Creates a new BannerAd on every call, and the eight values must reach the constructor in
   * exactly this order.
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
    bannerAd = BannerAd(
        adAdapterRegistry,
        adSelectorRegistry,
        adStorageController,
        taskExecutorService,
        appServices,
        o7AdsNavidadObserverManager,
        componentRunningController,
        propertyChangeSupport,
        AdUnits.TTFTV_BANNER
    )
    // Fails fast with a NullPointerException instead of returning null, keeping the Factory
    // promise of a non-null result.
    Preconditions.checkNotNull(bannerAd)
    return bannerAd
  }
}
