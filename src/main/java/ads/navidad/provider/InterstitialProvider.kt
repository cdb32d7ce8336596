package ads.navidad.provider

import ads.common.util.DelayUtil
import ads.navidad.AdConfig
import ads.navidad.core.adapter.AdAdapterRegistry
import ads.navidad.core.selection.AdSelectorRegistry
import ads.navidad.core.selection.O7AdsObserverManager
import ads.navidad.core.task.AdCallback
import ads.navidad.core.task.lifecycle.ComponentRunningController
import ads.navidad.units.interstitial.AdStorageController
import ads.navidad.units.interstitial.InterstitialAd
import com.ixtenix.inventory.api.core.AdUnits
import dagger.internal.Factory
import java.beans.PropertyChangeSupport
import javax.inject.Provider

/**
 * Dagger factory for interstitials. Its AdStorageController comes from the interstitial package,
 * not the banner one, so the imports decide which storage type is injected.
 */
public class InterstitialProvider(
  @JvmField val adAdapterRegistryProvider: Provider<AdAdapterRegistry>,
  @JvmField val adSelectorRegistryProvider: Provider<AdSelectorRegistry>,
  @JvmField val adStorageControllerProvider: Provider<AdStorageController>,
  @JvmField val taskExecutorServiceProvider: Provider<AdCallback>,
  @JvmField val appServicesProvider: Provider<AdConfig>,
  @JvmField val o7AdsNavidadObserverManagerProvider: Provider<O7AdsObserverManager>,
  @JvmField val componentRunningControllerProvider: Provider<ComponentRunningController>,
  @JvmField val propertyChangeSupportProvider: Provider<PropertyChangeSupport>
) : Factory<InterstitialAd> {
  /**
   * Each call resolves all eight dependencies and creates a new InterstitialAd bound to
   * AdUnits.TTFTV_INTERSTITIAL. No instance is reused across calls.
   */
  override fun get(): InterstitialAd {
    val adAdapterRegistry: AdAdapterRegistry = adAdapterRegistryProvider.get()
    val adSelectorRegistry: AdSelectorRegistry = adSelectorRegistryProvider.get()
    val adStorageController: AdStorageController = adStorageControllerProvider.get()
    val taskExecutorService: AdCallback = taskExecutorServiceProvider.get()
    val appServices: AdConfig = appServicesProvider.get()
    val o7AdsNavidadObserverManager: O7AdsObserverManager = o7AdsNavidadObserverManagerProvider.get()
    val componentRunningController: ComponentRunningController = componentRunningControllerProvider.get()
    val propertyChangeSupport: PropertyChangeSupport = propertyChangeSupportProvider.get()
    val interstitialAd: InterstitialAd
    // The order must match InterstitialAd's constructor. The ad unit constant is always the final
    // argument.
    interstitialAd = InterstitialAd(
        adAdapterRegistry,
        adSelectorRegistry,
        adStorageController,
        taskExecutorService,
        appServices,
        o7AdsNavidadObserverManager,
        componentRunningController,
        propertyChangeSupport,
        AdUnits.TTFTV_INTERSTITIAL
    )
    DelayUtil.checkInstance(interstitialAd)
    return interstitialAd
  }
}
