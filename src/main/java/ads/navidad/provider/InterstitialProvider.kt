/*
 * Builds the object imported here as InterstitialAd, which is an InterstitialAdSelector, for the
 * TTFTV_INTERSTITIAL ad unit, and fulfils the dagger Factory contract for it. The wiring matches
 * the banner factories, except that the storage controller comes from the interstitial package
 * through the AdStorageController alias. Each get call reads the eight providers in declared order
 * and passes their values plus the ad unit to the constructor. No state is kept between calls
 * besides the providers.
 */
package ads.navidad.provider

import dagger.internal.Preconditions
import app.sdk.inventory.core.AdConfig
import app.sdk.inventory.core.common.adapter.AdAdapterRegistry
import app.sdk.inventory.core.common.selection.AdSelectorRegistry
import app.sdk.inventory.core.common.selection.AdsObserverManager as O7AdsObserverManager
import app.sdk.inventory.core.common.execution.AdCallback
import app.sdk.inventory.core.common.execution.running.ComponentRunningController
import app.interstitial.InterstitialAdStorageController as AdStorageController
import app.interstitial.InterstitialAdSelector as InterstitialAd
import com.ixtenix.inventory.api.core.AdUnits
import dagger.internal.Factory
import java.beans.PropertyChangeSupport
import javax.inject.Provider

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
   * Builds a new instance per call, and repeated calls share only what the Providers themselves
   * share.
   */
  override fun get(): InterstitialAd {
    val adAdapterRegistry: AdAdapterRegistry = adAdapterRegistryProvider.get()
    val adSelectorRegistry: AdSelectorRegistry = adSelectorRegistryProvider.get()
    // Resolves to InterstitialAdStorageController through the import alias, not the banner
    // AdStorageController.
    val adStorageController: AdStorageController = adStorageControllerProvider.get()
    val taskExecutorService: AdCallback = taskExecutorServiceProvider.get()
    val appServices: AdConfig = appServicesProvider.get()
    val o7AdsNavidadObserverManager: O7AdsObserverManager = o7AdsNavidadObserverManagerProvider.get()
    val componentRunningController: ComponentRunningController = componentRunningControllerProvider.get()
    val propertyChangeSupport: PropertyChangeSupport = propertyChangeSupportProvider.get()
    val interstitialAd: InterstitialAd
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
    // Fails with NullPointerException instead of returning null, keeping the Factory non-null
    // guarantee.
    Preconditions.checkNotNull(interstitialAd)
    return interstitialAd
  }
}
